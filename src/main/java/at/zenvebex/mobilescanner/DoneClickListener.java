package at.zenvebex.mobilescanner;

import android.view.View;

/**
 * Listener for the done button. It reads canCapture again on every tap.
 */
class DoneClickListener implements View.OnClickListener {
	final CameraActivity activity;

	DoneClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * The document list does not open while a capture is in progress.
	 */
	public void onClick(View view) {
		if (this.activity.canCapture)
			this.activity.openPdfList();
	}
}
