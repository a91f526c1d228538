package at.zenvebex.mobilescanner;

class CameraActivityRunnable implements Runnable
{
	final CameraActivity activity;
	
	CameraActivityRunnable(CameraActivity cameraactivity)
	{
		activity = cameraactivity;
	}

	@Override
	public void run()
	{
		activity.capturePhoto();
	}
}
