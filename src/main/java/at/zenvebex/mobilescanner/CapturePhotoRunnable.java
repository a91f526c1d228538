/*
 * Runnable whose run method just calls capturePhoto on the CameraActivity it was built with.
 */
package at.zenvebex.mobilescanner;

class CapturePhotoRunnable implements Runnable
{
	final CameraActivity activity;
	
	CapturePhotoRunnable(CameraActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.capturePhoto();
	}
}
