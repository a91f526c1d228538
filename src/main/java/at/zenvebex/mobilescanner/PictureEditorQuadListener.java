package at.zenvebex.mobilescanner;

import at.zenvebex.mobilescanner.imaging2.ColorCallback;

class PictureEditorQuadListener implements ColorCallback {
	final PictureEditorActivity activity;

	PictureEditorQuadListener(PictureEditorActivity activity) {
		this.activity = activity;
	}

	/**
	 * Forwards contrast, saturation and hue in the same order.
	 */
	public void onColorPicked(double contrast, double saturation, double hue) {
		this.activity.applyColorBalance(contrast, saturation,
				hue);
	}
}
