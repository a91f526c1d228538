package at.zenvebex.mobilescanner;

import android.hardware.Camera;

class ShutterSoundCallback implements Camera.ShutterCallback {
	final CameraActivity activity;

	ShutterSoundCallback(CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets previewState to 2 (snapshot in progress) when the shutter fires.
	 */
	public void onShutter() {
		this.activity.previewState = 2;
	}
}
