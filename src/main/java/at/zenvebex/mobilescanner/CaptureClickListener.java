package at.zenvebex.mobilescanner;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
	final CameraActivity activity;

	CaptureClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * Ignores the click while focusing (captureState 1) or while a capture is already running.
	 */
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		if (this.activity.captureState == 1) {
			return;
		}
		if (!this.activity.canCapture) {
			return;
		}
		// The flag is cleared before the picture is taken, which blocks re-entry until the save
		// resets it.
		this.activity.canCapture = false;

		this.activity.runOnUiThread(new RestartCameraRunnable(this));

		this.activity.capturePhoto();
	}
}
