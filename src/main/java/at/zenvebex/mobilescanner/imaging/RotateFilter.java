/*
 * Rotates the host bitmap by the given degrees with a matrix and saves it as JPEG, bypassing
 * loadSource and run. Any failure is swallowed, leaving the listener without an output file.
 */
package at.zenvebex.mobilescanner.imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateFilter extends ImageTask {
	private int rotation;

	public RotateFilter(ImageSource source, int rotation) {
		super(source);
		this.rotation = rotation;
	}

	@Override
	protected void process() {
		try {
			this.sourceBitmap = this.host.getBitmap();
			// The progress maximum is set but no progress is published here.
			this.setProgressMax(sourceBitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setRotate(this.rotation);
			this.resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
					sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix,
					false);
			this.saveResult();
		} catch (Exception e) {
		}
	}
}
