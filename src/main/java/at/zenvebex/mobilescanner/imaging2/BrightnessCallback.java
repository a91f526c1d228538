/*
 * Receives the brightness factor from the brightness dialog: slider progress divided by 100.
 */
package at.zenvebex.mobilescanner.imaging2;

public interface BrightnessCallback {
  public void onBrightnessPicked(double brightness);
}
