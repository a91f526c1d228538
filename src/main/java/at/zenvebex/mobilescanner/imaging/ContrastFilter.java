/*
 * Stretches contrast by finding the gray levels at the low and high percentile of the image's
 * brightness histogram and mapping that range linearly onto [minTo, maxTo]. One clamped lookup
 * table is built and applied alike to R, G and B. process loads the source, sets the progress
 * maximum to the row count, runs percentile search, table build and pixel pass in that order, then
 * saves the JPEG; one progress step is published per row.
 */
package at.zenvebex.mobilescanner.imaging;

import android.util.Log;
import android.util.SparseIntArray;

public class ContrastFilter extends ImageTask {

	private SparseIntArray lut;

	private int outMin, outMax, minValue, maxValue;

	private double percentile, inputRange, outputRange, slope;

	public ContrastFilter(ImageSource source, int minTo, int maxTo,
			int percentile) {
		super(source);
		this.outMin = minTo;
		this.outMax = maxTo;
		// The percentile arrives as a whole number, so 2 becomes 0.02 and trims 2 % from each end
		// of the histogram.
		this.percentile = percentile / 100.0;
	}

	private int mapValue(int v) {
		// With minValue 20, maxValue 220, outMin 0, outMax 255 the slope is 1.275, so 120 maps to
		// 127 and 10 maps to -12, clamped later to 0.
		return (int) (((v - this.minValue) * this.slope) + this.outMin);
	}

	private void applyLookup() {
		int x, y, r, g, b;
		int pixel;
		for (y = 0; y < this.sourceBitmap.getHeight(); y++) {
			for (x = 0; x < this.sourceBitmap.getWidth(); x++) {
				pixel = this.sourceBitmap.getPixel(x, y);
				r = this.lut.get((pixel >> 16) & 0xFF);
				g = this.lut.get((pixel >> 8) & 0xFF);
				b = this.lut.get(pixel & 0xFF);
				pixel = 0XFF000000 | (r << 16) | (g << 8) | b;
				this.resultBitmap.setPixel(x, y, pixel);
			}
			publish();
		}
	}

	private void buildLookup() {
		int i, j;
		Log.d("Kontrast", "Values (max, min, maxTo, minTo, percentile): " + this.maxValue + ", " + this.minValue + ", " + this.outMax + ", " + this.outMin + ", " + this.percentile);
		this.lut = new SparseIntArray(256);
		this.inputRange = this.maxValue - this.minValue;
		this.outputRange = this.outMax - this.outMin;
		// A flat image has min equal to max; using 1 avoids division by zero, so the slope becomes
		// the full output range.
		if (this.inputRange == 0.0) {
			this.inputRange = 1.0;
		}
		this.slope = this.outputRange / this.inputRange;
		Log.d("KontrastCompute", "Koeffizient: " + this.slope);
		for (i = 0; i < 256; i++) {
			j = this.mapValue(i);
			Log.d("KontrastCompute", i + " -> " + j);
			if (j < this.outMin) {
				j = this.outMin;
			}
			if (j > this.outMax) {
				j = this.outMax;
			}
			this.lut.put(i, j);
		}
	}

	private void findPercentiles() {
		int i;
		int t, pMin, pMax, total;
		int[] g = new int[256];
		for (i = 0; i < g.length; i++) {
			g[i] = 0;
		}
		total = this.sourceBitmap.getWidth() * this.sourceBitmap.getHeight();
		// With 1000 pixels and a percentile of 0.02, pMin is 20 and pMax is 980.
		pMin = (int) (total * this.percentile);
		pMax = (int) (total * (1.0 - this.percentile));
		for (int y = 0; y < this.sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < this.sourceBitmap.getWidth(); x++) {
				i = this.sourceBitmap.getPixel(x, y);
				// Gray level is the integer average of the three channels, so it always indexes 0
				// to 255.
				t = (((i >> 16) & 0xFF) + ((i >> 8) & 0xFF) + (i & 0xFF)) / 3;
				g[t] = g[t] + 1;
			}
		}
		t = 0;
		for (i = 0; i < g.length; i++) {
			t += g[i];
			// minValue is the first level whose cumulative count exceeds pMin; on an empty bitmap
			// it never does and keeps its previous value.
			if (t > pMin) {
				this.minValue = i;
				break;
			}
		}
		for (i = g.length - 1; i >= 0; i--) {
			// After subtracting, total counts pixels strictly below level i; maxValue is the
			// highest level where that count falls under pMax.
			total -= g[i];
			if (total < pMax) {
				this.maxValue = i;
				break;
			}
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
		findPercentiles();
		buildLookup();
		applyLookup();
	}

}
