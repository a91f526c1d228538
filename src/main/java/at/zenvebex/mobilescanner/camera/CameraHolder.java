package at.zenvebex.mobilescanner.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

@SuppressLint("HandlerLeak")
public class CameraHolder {
	/**
	 * Static, so there is one camera per process shared by every caller of getInstance.
	 */
	private static Camera camera;
	
	private static CameraHolder instance;
	
	/**
	 * Wall-clock time before which releaseIfIdle postpones the release; openCamera resets it to 0.
	 */
	private long releaseTime = 0;
	
	// Runs delayed camera releases on a background thread.
	private Handler handler;
	
	private CameraHolder() {

		HandlerThread cameraHandlerThread = new HandlerThread("CameraHolder");
		cameraHandlerThread.start();
		
		handler = new CameraHandler(this, cameraHandlerThread.getLooper());
		
	}
	
	public static synchronized CameraHolder getInstance() {
		if (instance == null) {
			instance = new CameraHolder();
		}
		return instance;
	}
	
	/**
	 * Called from stopPreview and from the handler thread; a release still too early reschedules
	 * itself for the remaining milliseconds.
	 */
	final synchronized void releaseIfIdle() {
		if (camera != null) {
			long time = System.currentTimeMillis();
			if (time < releaseTime) {
				// Message 1 is the release request handled by CameraHandler and removed again by
				// openCamera.
				handler.sendEmptyMessageDelayed(1, releaseTime - time);
			} else {
				camera.release();
				camera = null;
			}
		}
	}
	
	/**
	 * Opens the camera if it is not open yet and cancels a pending release.
	 * @return the camera, or <b>null</b> if it could not be opened
	 */
	@SuppressLint("NewApi")
	public synchronized Camera openCamera() {
		
		if (camera == null) {
	        try {
	            camera = Camera.open();
	        } catch (Exception e) {}
	        
	        try {
		        // If the no-argument open failed or returned null, retry with camera index 0 on
		        // API levels that support it.
		        if (camera == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		        	camera = Camera.open(0);
		        }
	        } catch(Exception e) {}
		}
        
		// Reopening cancels any queued release so the camera just handed out is not closed
		// underneath the caller.
		handler.removeMessages(1);
	    releaseTime = 0;
		
        return camera;
		
	}
	
	public synchronized void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
			releaseIfIdle();
		}
	}
	
}
