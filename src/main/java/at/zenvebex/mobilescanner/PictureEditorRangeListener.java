/*
 * Passes the percent, minimum and maximum picked for auto contrast to the editor in the same
 * order.
 */
package at.zenvebex.mobilescanner;

import at.zenvebex.mobilescanner.imaging2.RangeCallback;

class PictureEditorRangeListener implements RangeCallback {
	final PictureEditorActivity activity;

	PictureEditorRangeListener(PictureEditorActivity activity) {
		this.activity = activity;
	}

	public void onRangePicked(int percent, int min, int max) {
		this.activity.applyAutoContrast(percent, min, max);
	}

}
