package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	@Before
	public void setUp() {
		Device.setUpPhone();
	}

	@Test
	public void launcherCreatesTheDatabaseThenOpensTheCamera() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		Device.await(splash::isFinishing);
		assertTrue(app.getDatabasePath("mobile_scanner.db").exists());

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, next).setup();
		assertFalse(camera.get().isFinishing());
		assertTrue(camera.get().previewActive);
		camera.pause().stop().destroy();
	}
}
