package at.zenvebex.mobilescanner;

import android.hardware.Camera;

class ShutterSoundCallback implements Camera.ShutterCallback {
	final CameraActivity activity;

	ShutterSoundCallback(CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets shutterState to 2 when the shutter fires.
	 */
	public void onShutter() {
		this.activity.shutterState = 2;
	}
}
