package at.zenvebex.mobilescanner;

import at.zenvebex.mobilescanner.imaging2.RangeCallback;

class PictureEditorPointListener implements RangeCallback {
	final PictureEditorActivity activity;

	PictureEditorPointListener(PictureEditorActivity activity) {
		this.activity = activity;
	}

	/**
	 * Forwards the picked range to the editor unchanged.
	 */
	public void onRangePicked(int low, int h, int high) {
		this.activity.applyAutoContrast(low, h, high);
	}

}
