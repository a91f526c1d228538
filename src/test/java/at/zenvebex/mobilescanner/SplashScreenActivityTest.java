/*
 * Tests the launcher splash screen: it is the package's launch activity, creates the app database,
 * then finishes and starts the camera screen. The second test lays out files like those an older
 * version leaves behind: PDFs in the PDF folder and numbered JPEG pages in storage. It then checks
 * that the first run shows an upgrading message and imports them as documents. Device.await waits
 * until the splash is finishing before any result is checked.
 */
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
import java.util.Arrays;
import java.util.List;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		// The camera built from the splash's intent must stay open with its preview running.
		assertTrue(camera.get().previewActive);
		camera.pause().stop().destroy();
	}

	@Test
	public void firstRunImportsTheScansOfAnOlderVersionInFileNameOrder() throws Exception {
		File folder = new File(DisplayUtils.getPdfDirectory());
		DisplayUtils.createDirectory(folder.getPath());
		new File(folder, "old.pdf").createNewFile();
		new File(folder, "new.pdf").createNewFile();
		// The scan the import meets first has a page that is no picture: it is skipped, and the
		// other one is still imported.
		String broken = folder.list()[0].replace(".pdf", ""), old = broken.equals("old") ? "new" : "old";
		Device.write(DisplayUtils.getStorageDirectory() + "/" + broken + "_1.jpg", new byte[] {1, 2, 3});
		// Each entry is suffix:width, so pages _1, _2 and _10 are 10, 20 and 30 pixels wide.
		// "er_1.jpg" makes a file whose name only starts with the scan's name, and it is 40 wide.
		for (String page : new String[] {"_10.jpg:30", "_2.jpg:20", "_1.jpg:10", "er_1.jpg:40"})
			Device.write(DisplayUtils.getStorageDirectory() + "/" + old + page.split(":")[0],
					Device.jpeg(Integer.parseInt(page.split(":")[1]), 40, Color.GRAY));
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_view).getVisibility());
		assertEquals(splash.getString(R.string.upgrading), ((TextView) splash.findViewById(R.id.loading_text)).getText().toString());
		Device.await(splash::isFinishing);

		List<ScanDocument> documents = splash.database.getAllDocuments();
		// Only the scan with valid pages is imported.
		assertEquals(1, documents.size());
		assertEquals(old, documents.get(0).getName());
		// Widths 10, 20, 30 show pages ordered by number, with _10 after _2, and the 40-wide file
		// left out.
		assertEquals(Arrays.asList(10, 20, 30), Device.pdfImageWidths(splash.database.makePdf(documents.get(0))));
	}
}
