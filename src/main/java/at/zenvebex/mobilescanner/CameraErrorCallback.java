/*
 * Closes the camera screen when the camera service dies. Any other camera error code is ignored
 * here.
 */
package at.zenvebex.mobilescanner;

import android.hardware.Camera;

final class CameraErrorCallback implements Camera.ErrorCallback {
	final CameraActivity activity;

	CameraErrorCallback(CameraActivity activity) {
		this.activity = activity;
	}

	public void onError(int error, Camera camera) {
		if (error == Camera.CAMERA_ERROR_SERVER_DIED)
			this.activity.finish();
	}
}
