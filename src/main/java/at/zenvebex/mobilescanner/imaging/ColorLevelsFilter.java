/*
 * Rescales the red, green and blue channels by separate factors, each through its own 256-entry
 * lookup table, and saves the result as JPEG. process loads the source, sets the progress maximum
 * to the row count, builds the three tables, maps every pixel and saves; one progress step is
 * published per finished row.
 */
package at.zenvebex.mobilescanner.imaging;

import android.util.SparseIntArray;

public class ColorLevelsFilter extends ImageTask {

	private SparseIntArray redLevels, greenLevels, blueLevels;
	private double redFactor, greenFactor, blueFactor; 
	
	public ColorLevelsFilter(ImageSource source, double redFactor, double greenFactor, double blueFactor) {
		super(source);
		this.redFactor = redFactor;
		this.greenFactor = greenFactor;
		this.blueFactor = blueFactor;
		this.redLevels = new SparseIntArray(260);
		this.greenLevels = new SparseIntArray(260);
		this.blueLevels = new SparseIntArray(260);
	}
	
	private void buildLevelTables() {
		int i, r, g, b;
		for(i = 0; i < 256; i++ ) {
			// Each level is truncated and capped at 255: with a red factor of 0.5, level 255 maps
			// to 127, and with 2.0, level 200 maps to 400, capped to 255.
			r = (int) (i * this.redFactor);
			if (r > 255) {r = 255;}
			g = (int) (i * this.greenFactor);
			if (g > 255) {g = 255;}
			b = (int) (i * this.blueFactor);
			if (b > 255) {b = 255;}
			this.redLevels.put(i, r);
			this.greenLevels.put(i, g);
			this.blueLevels.put(i, b);
		}
	}
	
	private void applyLevels() {
		int x, y, r, g, b;
		int pixel;
		for(y = 0; y < this.sourceBitmap.getHeight(); y++) {
			for (x = 0; x < this.sourceBitmap.getWidth(); x++) {
				pixel = this.sourceBitmap.getPixel(x, y);
				r = this.redLevels.get((pixel >> 16) & 0xFF);
				g = this.greenLevels.get((pixel >> 8) & 0xFF);
				b = this.blueLevels.get(pixel & 0xFF);
				// The three mapped channels are packed back with full alpha, so source
				// transparency is lost.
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
		buildLevelTables();
		applyLevels();
	}

}
