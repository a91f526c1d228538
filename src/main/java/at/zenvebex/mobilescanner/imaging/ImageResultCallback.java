/*
 * Receives a task's result bitmap and saved JPEG file, either possibly null.
 */
package at.zenvebex.mobilescanner.imaging;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageResultCallback {
	public void onImageReady(Bitmap bitmap, File outputFile);
}
