package at.zenvebex.mobilescanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as its host (README: mvn -q test -Dtest=AppStart): the
 * manifest's launcher activity runs, each screen it leads to is followed and printed, and the
 * last one is drawn to target/app-start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Device.setUpPhone();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (intent != null) {
			// Each screen is built from the intent the previous one started, gets that intent, and
			// is brought up to resumed.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			TextView title = (TextView) screen.findViewById(R.id.titleHeaderText);
			System.out.println("Screen: " + screen.getClass().getSimpleName() + (title != null ? " \"" + title.getText() + "\"" : ""));
			// A screen that leads on does so once its start-up task ends; one that rests is the last.
			long end = System.currentTimeMillis() + 3000;
			// Stops early once the screen finishes. A screen that rests costs the full 3 seconds.
			while (!screen.isFinishing() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// Null when this screen started nothing, which makes it the last.
			intent = shadowOf(screen).getNextStartedActivity();
		}
		View view = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. Drawing gives real pixels only under
		// the native graphics mode set on the class.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		File png = new File("target/app-start.png");
		FileOutputStream out = new FileOutputStream(png);
		// The quality value is ignored for PNG, which is lossless.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Last screen drawn to " + png.getAbsolutePath());
	}
}
