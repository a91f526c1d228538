/*
 * Handles the JPEG bytes of a finished capture. If storage is not writable, it resets capture,
 * shows a toast and restarts the camera; otherwise it starts a PictureSaveTask.
 */
package at.zenvebex.mobilescanner;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import at.zenvebex.mobilescanner.util.DisplayUtils;

class PictureTakenCallback implements Camera.PictureCallback {
	final CameraActivity activity;

	PictureTakenCallback(CameraActivity activity) {
		this.activity = activity;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		if (!DisplayUtils.isWritable(DisplayUtils
				.getStorageDirectory())) {
			this.activity.resetCaptureState();
			Toast toast = Toast.makeText(this.activity.getBaseContext(),
					R.string.could_not_writable_to, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			this.activity.canCapture = true;
			this.activity.restartCamera();
			return;
		}
		// A save starts only when none is running. Bytes arriving while one runs are not saved.
		if ((this.activity.saveTask == null)
				|| (this.activity.saveTask
						.getStatus() != AsyncTask.Status.RUNNING)) {
			this.activity.saveTask = new PictureSaveTask(this.activity, data);
            this.activity.saveTask.execute();
		}
	}
}
