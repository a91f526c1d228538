package at.zenvebex.mobilescanner;

import android.hardware.Camera;

final class CameraErrorCallback implements Camera.ErrorCallback {
	final CameraActivity activity;

	CameraErrorCallback(CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * Finishes the activity when the camera service dies; other errors are ignored.
	 */
	public void onError(int error, Camera camera) {
		// 100 is CAMERA_ERROR_SERVER_DIED
		if (error == 100)
			this.activity.finish();
	}
}
