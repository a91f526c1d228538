package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import at.zenvebex.mobilescanner.db.DocumentDatabase;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/** Robolectric's device set up as a phone is, and waiting for the app's background tasks. */
final class Device {
	/** External storage mounted and one back camera mounted at 90 degrees. */
	static void setUpPhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** Runs the main looper until the condition holds, as the app's tasks finish on real threads. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void finish(AsyncTask<?, ?, ?> task) {
		await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	static byte[] jpeg(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/**
	 * A stored document, as the camera makes one: a page file in the storage folder and its row
	 * for each page width given, all pages 40 pixels high.
	 */
	static ScanDocument document(DocumentDatabase database, String name, int... widths) throws IOException {
		DisplayUtils.createDirectory(DisplayUtils.getStorageDirectory());
		ScanDocument document = new ScanDocument(0, name, widths.length, "Title", "Author", "A4",
				null, null, 0, 0, 0);
		document.setId(database.insertDocumentRecord(name, widths.length, "Title", "Author", "A4",
				null, null, jpeg(8, 8, Color.GRAY)));
		for (int i = 0; i < widths.length; i++) {
			String path = DisplayUtils.getStorageDirectory() + "/" + name + "_" + (i + 1) + ".jpg";
			byte[] data = jpeg(widths[i], 40, Color.rgb(200, 100 + i * 20, 50));
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
			database.addPage(document, i + 1, jpeg(8, 8, Color.GRAY), path);
		}
		return document;
	}
}
