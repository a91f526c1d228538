package at.zenvebex.mobilescanner;

import android.view.View;

class AutoFocusClickListener implements View.OnClickListener {
	final CameraActivity activity;

	AutoFocusClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * Focusing is blocked while a capture is in progress.
	 */
	public void onClick(View view) {
		if (this.activity.canCapture)
			this.activity.openPdfList();
	}
}
