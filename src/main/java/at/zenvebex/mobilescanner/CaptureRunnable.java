package at.zenvebex.mobilescanner;

/**
 * Restarts the camera preview for the given listener's activity.
 */
class CaptureRunnable implements Runnable {
	final CaptureClickListener listener;

	CaptureRunnable(CaptureClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		this.listener.activity.restartCamera();
	}
}
