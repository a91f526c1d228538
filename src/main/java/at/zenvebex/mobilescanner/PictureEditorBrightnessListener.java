/*
 * Passes the brightness picked in its dialog unchanged to the editor's gamma adjustment.
 */
package at.zenvebex.mobilescanner;

import at.zenvebex.mobilescanner.imaging2.BrightnessCallback;

class PictureEditorBrightnessListener implements BrightnessCallback {
	final PictureEditorActivity activity;

	PictureEditorBrightnessListener(PictureEditorActivity activity) {
		this.activity = activity;
	}

	public void onBrightnessPicked(double brightness) {
		this.activity.applyGamma(brightness);
	}
}
