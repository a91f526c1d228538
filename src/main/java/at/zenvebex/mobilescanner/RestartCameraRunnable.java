/*
 * Restarts the camera of the activity held by the given capture listener.
 */
package at.zenvebex.mobilescanner;

class RestartCameraRunnable implements Runnable {
	final CaptureClickListener listener;

	RestartCameraRunnable(CaptureClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		this.listener.activity.restartCamera();
	}
}
