/*
 * Receives the red, green and blue factors from the color dialog, each being progress divided by
 * 100.
 */
package at.zenvebex.mobilescanner.imaging2;

public interface ColorCallback {
	void onColorPicked(double red, double green, double blue);
}
