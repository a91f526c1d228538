package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;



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

	@Test
	public void firstRunImportsTheScansOfAnOlderVersionInFileNameOrder() throws Exception {
		DisplayUtils.createDirectory(DisplayUtils.getPdfDirectory());
		new File(DisplayUtils.getPdfDirectory(), "old.pdf").createNewFile();
		for (String page : new String[] {"old_10.jpg:30", "old_2.jpg:20", "old_1.jpg:10", "older_1.jpg:40"}) {
			FileOutputStream out = new FileOutputStream(DisplayUtils.getStorageDirectory() + "/" + page.split(":")[0]);
			out.write(Device.jpeg(Integer.parseInt(page.split(":")[1]), 40, Color.GRAY));
			out.close();
		}
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_view).getVisibility());
		assertEquals(splash.getString(R.string.upgrading), ((TextView) splash.findViewById(R.id.loading_text)).getText().toString());
		Device.await(splash::isFinishing);

		List<ScanDocument> documents = splash.database.getAllDocuments();
		assertEquals(1, documents.size());
		assertEquals("old", documents.get(0).getName());
		assertEquals(Arrays.asList(10, 20, 30), Device.pdfImageWidths(splash.database.makePdf(documents.get(0))));
	}
}
