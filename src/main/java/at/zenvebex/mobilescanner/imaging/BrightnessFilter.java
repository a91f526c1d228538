/*
 * Brightens or darkens an image by multiplying every RGB channel by one factor through a 256-entry
 * lookup table, then saves the result as JPEG. process loads the source, sets the progress maximum
 * to the row count, builds the table, maps every pixel and saves, publishing one progress step per
 * row.
 */
package at.zenvebex.mobilescanner.imaging;

import android.util.SparseIntArray;

public class BrightnessFilter extends ImageTask {

	private SparseIntArray levels;
	private double factor;

	public BrightnessFilter(ImageSource source, double factor) {
		super(source);
		this.factor = factor;
		this.levels = new SparseIntArray(260);
	}

	private void buildLevelTable() {
		int i, v;
		for (i = 0; i < 256; i++) {
			// Truncates, then caps at 255: with factor 1.5, level 101 becomes 151 and level 200
			// becomes 300, capped to 255.
			v = (int) (i * this.factor);
			if (v > 255)
				v = 255;
			this.levels.put(i, v);
		}
	}

	private void applyLevels() {
		int x, y, r, g, b;
		int pixel;
		for (y = 0; y < this.sourceBitmap.getHeight(); y++) {
			for (x = 0; x < this.sourceBitmap.getWidth(); x++) {
				pixel = this.sourceBitmap.getPixel(x, y);
				r = this.levels.get((pixel >> 16) & 0xFF);
				g = this.levels.get((pixel >> 8) & 0xFF);
				b = this.levels.get(pixel & 0xFF);
				// Alpha is forced to opaque; any source transparency is dropped.
				pixel = 0XFF000000 | (r << 16) | (g << 8) | b;
				this.resultBitmap.setPixel(x, y, pixel);
			}
			publish();
		}
	}
	
	@Override
	protected void process() {
		this.loadSource();
		this.setProgressMax(sourceBitmap.getHeight());
		this.run();
		this.saveResult();
	}
	
	@Override
	protected void run() {
		this.buildLevelTable();
		this.applyLevels();
	}

}
