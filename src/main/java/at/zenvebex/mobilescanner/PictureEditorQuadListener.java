package at.zenvebex.mobilescanner;

import at.zenvebex.mobilescanner.imaging2.ColorCallback;

class PictureEditorQuadListener implements ColorCallback {
	final PictureEditorActivity activity;

	PictureEditorQuadListener(PictureEditorActivity activity) {
		this.activity = activity;
	}

	/**
	 * Forwards the red, green and blue factors in the same order.
	 */
	public void onColorPicked(double red, double green, double blue) {
		this.activity.applyColorBalance(red, green,
				blue);
	}
}
