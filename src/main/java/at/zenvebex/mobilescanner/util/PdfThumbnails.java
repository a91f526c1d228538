package at.zenvebex.mobilescanner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

/**
 * The back camera's mounting angle, and thumbnails kept as files in the storage folder.
 */
public class PdfThumbnails {
	/**
	 * The angle the back camera's image is turned by, from its camera info; 0 without a back
	 * camera.
	 */
	public static int getOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The first back camera wins. With no cameras the loop does not run.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				return info.orientation;
		}
		return 0;
	}

	/**
	 * The thumbnail "<key>.jpg" of the storage folder as a size x size square, or null.
	 */
	public static Bitmap loadThumbnail(String key, int size) {
		// Null when the file is missing or cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(DisplayUtils.getStorageDirectory() + "/" + key + ".jpg");
		if (bitmap == null)
			return null;
		// Stretched to a square without keeping the aspect ratio, and scaled without filtering.
		return Bitmap.createScaledBitmap(bitmap, size, size, false);
	}
}
