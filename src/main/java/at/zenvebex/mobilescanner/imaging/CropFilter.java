/*
 * Cuts a rectangle out of the source into the result and saves it; a rectangle outside the bitmap
 * or a failed load leaves the result null.
 */
package at.zenvebex.mobilescanner.imaging;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CropFilter extends ImageTask {

	private Rect cropRect;

	public CropFilter(ImageSource source, Rect cropRect) {
		super(source);
		this.cropRect = cropRect;
	}

	private void cropBitmap() {
		try {
			// Width and height are right minus left and bottom minus top, so the right and bottom
			// edges are excluded.
			this.resultBitmap = Bitmap.createBitmap(this.sourceBitmap,
					this.cropRect.left, this.cropRect.top, this.cropRect.right
							- this.cropRect.left, this.cropRect.bottom
							- this.cropRect.top);
		} catch (Exception e) {
			this.resultBitmap = null;
		}
	}

	@Override
	protected void process() {
		this.run();
		this.saveResult();
	}
	
	@Override
	protected void run() {
		// Loading happens in run here, unlike the other filters, which load in process.
		this.loadSource();
		this.cropBitmap();
	}

}
