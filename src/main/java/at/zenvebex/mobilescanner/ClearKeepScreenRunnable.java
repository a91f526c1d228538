package at.zenvebex.mobilescanner;

class ClearKeepScreenRunnable implements Runnable {
	final CameraActivity activity;

	ClearKeepScreenRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * Clears the window flag that keeps the screen on.
	 */
	public void run() {
		// 128 is FLAG_KEEP_SCREEN_ON
		this.activity.getWindow().clearFlags(128);
	}
}
