/*
 * Clears the keep-screen-on window flag so the display may turn off again. It is wrapped as a
 * Runnable for posting to the UI thread.
 */
package at.zenvebex.mobilescanner;

import android.view.WindowManager;

class ClearKeepScreenRunnable implements Runnable {
	final CameraActivity activity;

	ClearKeepScreenRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
