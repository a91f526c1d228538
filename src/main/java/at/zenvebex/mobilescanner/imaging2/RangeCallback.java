/*
 * Receives the percent, min and max chosen in the range dialog; max arrives already shifted by
 * 135.
 */
package at.zenvebex.mobilescanner.imaging2;

public interface RangeCallback {
	void onRangePicked(int percent, int min, int max);
}
