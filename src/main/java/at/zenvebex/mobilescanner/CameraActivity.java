/*
 * Runs a full-screen portrait camera preview that captures pages for the ScanDocument passed in
 * the launch intent under "PDF_DOC", and can share a file through an ACTION_SEND intent. Lifecycle
 * and surface callbacks drive the camera: onResume opens the preview and surfaceChanged binds the
 * surface, while onPause, onStop and onDestroy release the camera and surfaceDestroyed only stops
 * the preview. A shutter press goes through capturePhoto, which shoots at once or first asks for
 * autofocus and shoots from onAutoFocus. previewState and captureState gate each shot and pick the
 * focus indicator. Flash and sound choices come from shared preferences, are applied on create and
 * resume, and are written back on stop and destroy.
 */
package at.zenvebex.mobilescanner;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.zenvebex.mobilescanner.activity.BaseActivity;
import at.zenvebex.mobilescanner.camera.CameraHolder;
import at.zenvebex.mobilescanner.camera.CameraPreview;
import at.zenvebex.mobilescanner.camera.FocusRectangle;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.model.ScanPage;
import at.zenvebex.mobilescanner.util.DisplayUtils;
import at.zenvebex.mobilescanner.util.PdfThumbnails;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Camera screen that captures pages for a ScanDocument. It owns the camera between openPreview
 * and releaseCamera, and switches the ringer mode while open, restoring it in onStop and
 * onDestroy.
 */
public class CameraActivity extends BaseActivity implements Camera.AutoFocusCallback, SurfaceHolder.Callback {
	/**
	 * Set once by initFocusRectangle, so later surface changes only refresh the cached rotation
	 * instead of looking the rectangle up again.
	 */
	private boolean initialized;

	private View shutterButton, sendButton, doneButton;

	PictureSaveTask saveTask;

	ProgressDialog progressDialog;

	// preview state: 1 = preview running; capture state: 0 = idle, 1 = focusing, 3 = picture requested
	int previewState = 1;
	int captureState = 0;

	private final int limit = 30;
	
	/**
	 * True only between a successful startPreview in openPreview and the next stopCamera or
	 * releaseCamera; onResume opens the preview only while this is false.
	 */
	boolean previewActive;

	private final CameraErrorCallback errorCallback = new CameraErrorCallback(this);

	private SurfaceHolder surfaceHolder;

	private CameraPreview cameraPreview;
	private Camera camera;

	/**
	 * Time in milliseconds of the back press that showed the close hint; a second press within
	 * 4000 ms closes the screen.
	 */
	private long backKeyDownTime = 0l;
	
	private Toast toast;
	private FocusRectangle focusRectangleView;
	private Camera.Parameters cameraParameters;

	ImageView shutterImage, menuSendImage, doneImage;
	private final Locale locale = Locale.getDefault();

	private int orientation;
	int counter = 0;
	long lastTime = 0l;

	private AudioManager audioManager;

	/**
	 * Read in onCreate before loadSettings changes the ringer, so onStop and onDestroy can put it
	 * back.
	 */
	private int originalRingerMode;

	/**
	 * Fallbacks used when the preference is missing, compared case-insensitively: flash "on" or
	 * "auto" (anything else is off), sound "on" (anything else silences the ringer).
	 */
	private String flashMode = "auto", soundMode = "on";

	/**
	 * When false, flash parameters are never touched and capturePhoto always takes the focus path.
	 */
	private boolean hasFlash;

	ScanDocument currentDocument;

	int sharingMode = 0;

	/**
	 * Mirrors the enabled state of the shutter, send and done buttons through
	 * updateButtonsEnabled; reset to true whenever a capture cannot start or fails.
	 */
	boolean canCapture = true;

	int lastOrientation, currentRotation;

	/** True while a picture is being saved. */
	boolean saving;

	private OrientationListener orientationListener;
	
	/**
	 * Does nothing without a camera or holder; if the surface cannot be attached, the camera is
	 * released and the screen closed, since no preview could be shown.
	 */
	private void bindPreviewDisplay(SurfaceHolder holder){
		try{
			if(camera == null || holder == null) return;
			camera.setPreviewDisplay(holder);
		}catch(Throwable ex){
			releaseCamera();
			finish();
		}
	}
	
	private AdView adView;

	private static final int SHARE_RESULT = 100;

	/**
	 * Sends the file with the "pref_personal_email" address as recipient and subject and body from
	 * resources. When "pref_sharing_channel" is "on" and "pref_default_channel" is set, the intent
	 * is pinned to the first resolved activity whose class name equals that channel; if none
	 * matches, it is started as is and the system resolves it. Otherwise a chooser is shown. The
	 * result comes back with request code SHARE_RESULT.
	 */
	void shareFile(String filePath) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		final File file = new File(filePath);

		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {preferences.getString("pref_personal_email", "")});
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.email_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.email_content));
		emailIntent.setType("text/plain");

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String shareIntents = sp.getString("pref_sharing_channel", "off");
		String defaultChannel = sp.getString("pref_default_channel", "");

		if(shareIntents.equals("on") && !defaultChannel.equals("")) {
			PackageManager pm = getPackageManager();
			if(pm != null) {
				List<ResolveInfo> lst = pm.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
				for(ResolveInfo item: lst){
					if(item != null && item.activityInfo != null &&
							item.activityInfo.name != null) {
						if(item.activityInfo.name.equals(defaultChannel)) {
							emailIntent.setClassName(item.activityInfo.packageName, item.activityInfo.name);
							break;
						}
					}
				}
			}

			startActivityForResult(emailIntent, SHARE_RESULT);
		} else {
			Intent intent = Intent.createChooser(emailIntent, getString(R.string.send_pdf_using));
			startActivityForResult(intent, SHARE_RESULT);
		}
	}

	/**
	 * Masks the size bits of screenLayout, so only the large and xlarge classes return true;
	 * small, normal and undefined return false.
	 */
	static boolean isLargeScreen(Context context) {
		boolean isLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
				Configuration.SCREENLAYOUT_SIZE_LARGE;

		boolean isXLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
				Configuration.SCREENLAYOUT_SIZE_XLARGE;

		return isLarge || isXLarge;
	}
	
	/**
	 * Stored preferences override the current fields, which act as defaults when a key is absent.
	 * The ringer changes at once, while flash takes effect only if a camera is open.
	 */
	private void loadSettings() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		 flashMode = sp.getString("pref_flash_mode", flashMode);
		 soundMode = sp.getString("pref_sound_mode", soundMode);
		 applySoundMode();
		 applyFlashMode();
	}
	
	/**
	 * "on" prefers torch, so the light stays lit during preview, and falls back to plain on. A
	 * camera that rejects the parameters keeps its old ones, and the preview is restarted either
	 * way.
	 */
	private void applyFlashMode() {
		if(camera != null && hasFlash) {
			cameraParameters = camera.getParameters();
			List<String> supportedFlashModes = cameraParameters.getSupportedFlashModes();
			if (flashMode.toLowerCase(locale).equals("on")) {
				if(supportedFlashModes != null && 
						supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);	
				} else {
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				}
			} else if(flashMode.toLowerCase(locale).equals("auto")) {
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			} else {
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			try {
				camera.setParameters(cameraParameters);
			} catch (RuntimeException e) {
				
			}
			camera.startPreview();
		}
	}
	
	private void applySoundMode() {
		if (soundMode.toLowerCase(locale).equals("on")) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}
	
	private void refreshPreviewRotation() {
		updateRotation();
	}
	
	private void updateRotation() {
		readRotation();		
	}

	/**
	 * Stops the preview through CameraHolder before releasing, and clears both camera and
	 * previewActive so the next openPreview acquires a fresh camera. Does nothing when no camera
	 * is held.
	 */
	private void releaseCamera(){
		if(camera != null){
			CameraHolder.getInstance().stopPreview();
			camera.release();
			camera = null;
			previewActive = false;
		}
	}
	
	/**
	 * Opens a camera only when none is held; if opening fails, the screen is finished and false
	 * returned.
	 */
	private boolean acquireCamera(){
		if(camera == null){
			camera = CameraHolder.getInstance().openCamera();
			if(camera == null){
				finish();
			}
		}
		return camera != null;
	}
	
	final void restartCamera(){
		openPreview();
		readRotation();
	}
	
	/**
	 * Order matters: a running preview is stopped first, then the surface is bound, parameters set
	 * and the error callback installed before startPreview. Nothing happens while the activity is
	 * finishing. previewState is set back to 1 so isReadyToCapture can pass again.
	 */
	final void openPreview(){
		if(acquireCamera() && !isFinishing()){
			if(previewActive){
				stopCamera();
			}
		
			bindPreviewDisplay(surfaceHolder);
			configureParameters();
			camera.setErrorCallback(errorCallback);
			
			try{
				camera.startPreview();
			}catch(Throwable ex){
				releaseCamera();
				finish();
				return;
			}
			previewActive = true;
			previewState = 1;	
		}
	}
	
	/**
	 * Capture state is reset even when no preview was running, so an interrupted focus does not
	 * block the next shot.
	 */
	private void stopCamera(){
		if(camera != null && previewActive){
			previewActive = false;
			camera.stopPreview();
		}
		resetCaptureState();
		previewActive = false;
	}
	
	@SuppressLint("InlinedApi")
	private void configureParameters(){
		try{
			if(camera != null){
				cameraParameters = camera.getParameters();
				 SettingsActivity.cameraParameters = camera.getParameters();
				cameraParameters.setPreviewSize(640, 480);
				String previewSize = preferences.getString("pref_camera_picturesize_key", getString(R.string.pref_camera_picturesize_default));

				cameraParameters.set("picture-size", previewSize);
				
				cameraParameters.setWhiteBalance("auto");
				cameraParameters.set("scene-mode", "auto");
				String focusMode = null;
		
				List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();
				
				if(supportedFocusModes != null && supportedFocusModes.contains("auto"))
					focusMode ="auto";
				
				if((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
					if(supportedFocusModes != null && supportedFocusModes.contains("continuous-picture"))
						focusMode ="continuous-picture";
				}

				if(hasFlash) {			
					List<String> flashList = cameraParameters.getSupportedFlashModes();
					if(flashList != null && flashList.size() > 0) {
						if (flashMode.toLowerCase(locale).equals("on")) {
							if(flashList.contains(Camera.Parameters.FLASH_MODE_TORCH)){
								cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);	
							} else if(flashList.contains(Camera.Parameters.FLASH_MODE_ON)){
								cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);	
							} else {
								cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							}
						} else if(flashMode.toLowerCase(locale).equals("auto")) {
							if(flashList.contains(Camera.Parameters.FLASH_MODE_AUTO))
								cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
							else
								cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						} else {
							cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						}
					}
				}

				if(focusMode!=null)
					cameraParameters.setFocusMode(focusMode);
				
				//portrait photo
				camera.setDisplayOrientation(90);
				camera.setParameters(cameraParameters);
			}				
		}catch(Exception ex){
			
		}
	}

	/**
	 * Ready only with the preview running (1) and no focus or shot pending (0).
	 */
	private boolean isReadyToCapture(){
		return previewState == 1 && captureState == 0;
	}
	
	/**
	 * Caches the orientation for canTakePicture, which refuses to shoot unless it is positive.
	 */
	private int readRotation(){
		orientation = PdfThumbnails.getOrientation();
		return orientation;
	}
	
	final void resetCaptureState(){
		previewState = 1;
		captureState = 0;
		updateFocusRectangle();
	}

	
	/**
	 * Sizes the rectangle to the preview's layout size, then chooses the indicator from
	 * captureState: 1 focusing, 3 focused, 4 failed, anything else cleared.
	 */
	private void updateFocusRectangle(){
		if(focusRectangleView != null){
			ViewGroup.LayoutParams p = focusRectangleView.getLayoutParams();

			if(p != null && cameraPreview != null && cameraPreview.getLayoutParams() != null) {
				p.width = cameraPreview.getLayoutParams().width;
				p.height = cameraPreview.getLayoutParams().height;
				focusRectangleView.setLayoutParams(p);
			}

			if(captureState == 1){
				focusRectangleView.showFocusing();
			}else if(captureState == 3){
				focusRectangleView.showFocused();
			}else if(captureState == 4){
				focusRectangleView.showFocusFailed();
			}else{
				focusRectangleView.clearFocusIndicator();
			}
		}
	}

	/**
	 * With a flash and flash mode "on" or "auto", autofocus is cancelled and the picture taken at
	 * once, leaving captureState at 0. Otherwise captureState becomes 1 and, for
	 * continuous-picture or auto focus, the shot is taken from onAutoFocus; with any other focus
	 * mode it is taken directly and marked 3. If no capture can start, the buttons are re-enabled.
	 */
	final void capturePhoto(){
		if (canTakePicture()) {
			if(hasFlash && (flashMode.toLowerCase(locale).equals("on") || flashMode.toLowerCase(locale).equals("auto"))) {
				camera.cancelAutoFocus();
				camera.takePicture(shutterCallback, null,
						pictureCallback);
			} else {
		         captureState = 1;
		
					if(cameraParameters != null && cameraParameters.getFocusMode() != null &&
							(cameraParameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ||
									cameraParameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO))){
		
						camera.autoFocus(this);
		
					}else{	
						try{
							camera.takePicture(shutterCallback, null, pictureCallback);
						captureState = 3;
						updateFocusRectangle();
						}catch(RuntimeException ex){
							resetCaptureState();
							canCapture = true;
							updateButtonsEnabled();
						}
					}
			}
		} else {
			canCapture = true;
			updateButtonsEnabled();
		}
	}

	 /**
	  * Needs the three buttons found in onCreate.
	  */
	 final void updateButtonsEnabled() {
		shutterButton.setEnabled(canCapture);
		sendButton.setEnabled(canCapture);
		doneButton.setEnabled(canCapture);
	}

	/**
	 * Tells the system's media scanner about the page saved last.
	 */
	final void updateGallery() {
		if (currentDocument != null) {
			List<ScanPage> pages = database.getPages(currentDocument.getId());
			// An empty document triggers no scan.
			if (pages.size() > 0)
				MediaScannerConnection.scanFile(this, new String[] {pages.get(pages.size() - 1).getPath()}, null, null);
		}
	}

	/**
	 * Releases the camera before starting the list screen and finishes, so back does not return
	 * here.
	 */
	final void openPdfList() {
		releaseCamera();
		Intent intent = new Intent(this, PDFFileListActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Unless a focus is pending (1), this first resets capture state, so a 3 left from the last
	 * shot does not block the next; during focus it returns false.
	 */
	private boolean canTakePicture() {
		if (captureState != 1) resetCaptureState();
		return isReadyToCapture() && previewActive && orientation > 0;
	}
	
	/**
	 * Runs only once; it reads the rotation before finding the rectangle so the first indicator
	 * state is drawn with it.
	 */
	void initFocusRectangle(){
		if(!initialized){
			updateRotation();
			focusRectangleView = (FocusRectangle) findViewById(R.id.focus_rectangle);
			updateFocusRectangle();
			initialized = true;
		}
	}
	
	private Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
	
	Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);	
	
	/**
	 * Takes the picture whether or not focus succeeded; success is ignored. If the camera was
	 * released meanwhile, or refuses the picture, the buttons are re-enabled instead.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
			try {
				captureState = 3;
				if (this.camera != null) {
					this.camera.takePicture(shutterCallback, null, pictureCallback);
				} else {
					canCapture = true;
					updateButtonsEnabled();
				}
				updateFocusRectangle();
			} catch (Exception e) {
				resetCaptureState();
				canCapture = true;
				updateButtonsEnabled();
			}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish() does not return, so the setup below still runs when storage is not mounted.
		super.onCreate(savedInstanceState);
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			Toast.makeText(this, R.string.sdcard_not_mounting, Toast.LENGTH_LONG).show();
			finish();
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		DisplayUtils.applyPreferences(sp);
		Bundle bundle = getIntent().getExtras();
		currentDocument = null;
		if(bundle != null && bundle.containsKey("PDF_DOC")) {
			// The document stays null when the launching intent carries no "PDF_DOC" extra.
			currentDocument = (ScanDocument) bundle.get("PDF_DOC");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_camera);

		cameraPreview = (CameraPreview)findViewById(R.id.camera_preview);

		final TextView titletext = (TextView) findViewById(R.id.titleHeaderText);
		titletext.setText(getString(R.string.app_name));

		if(getPackageManager() != null){
			hasFlash=getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		}

		adView = new AdView(this, AdSize.BANNER, getString(R.string.adUnitId));
		
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();

		LinearLayout layout = (LinearLayout) findViewById(R.id.campreviewad);
		if (null != layout) {
			layout.addView(adView);
		}
		adView.loadAd(adRequest);

		SurfaceHolder holder = cameraPreview.getHolder();
		if(holder != null) {
			holder.addCallback(this);
			// Devices before API 11 need push buffers for a camera preview surface.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		}

		shutterImage = (ImageView) findViewById(R.id.img_camera_shutter);
		menuSendImage = (ImageView) findViewById(R.id.img_menu_send);
		doneImage = (ImageView) findViewById(R.id.img_camera_done);

		doneButton = findViewById(R.id.bt_camera_done);
		shutterButton = findViewById(R.id.bt_camera_shutter);
		sendButton = findViewById(R.id.bt_menu_send);

		canCapture = true;

		sendButton.setOnClickListener(new SendClickListener(this));
		doneButton.setOnClickListener(new DoneClickListener(this));
		shutterButton.setOnClickListener(new CaptureClickListener(this));
		runOnUiThread(new CapturePhotoRunnable(this));

		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		// soundMode follows the current ringer so that, without a stored preference, loadSettings
		// keeps the ringer as it is.
		originalRingerMode =audioManager.getRingerMode();
		if(originalRingerMode == AudioManager.RINGER_MODE_SILENT)
			soundMode = "off";
		else
			soundMode = "on";

		loadSettings();

    // The orientation listener is only created on API 11 and up; elsewhere it stays null and
    // onDestroy skips it.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
       orientationListener = new OrientationListener(this,this);
       orientationListener.enable();
    }
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
    	// Only a notice; the screen stays open, and acquireCamera later finishes it if no camera
    	// opens.
    	if(Camera.getNumberOfCameras() == 0) {
    		Toast.makeText(this, getString(R.string.no_camera_on_device), 					Toast.LENGTH_LONG).show();

    	}
    }
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		if(orientationListener != null)
			orientationListener.disable();

		if(adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);


		SharedPreferences.Editor editor = sp.edit();

		editor.putString("pref_sound_mode", soundMode);
		editor.putString("pref_flash_mode", flashMode);
		editor.commit();
		if(originalRingerMode != audioManager.getRingerMode())
			audioManager.setRingerMode(originalRingerMode);
		System.gc();

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (backKeyDownTime < (System.currentTimeMillis() - 4000l)) {
					toast = Toast.makeText(this,
							getString(R.string.press_back_again_to_close), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					backKeyDownTime = System.currentTimeMillis();
				} else {
					
					if (toast != null) {
						toast.cancel();
					}
					releaseCamera();
					finish();
					return true;
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	@Override
    protected void onPause() {
    	releaseCamera();
        super.onPause();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		DisplayUtils.applyPreferences(sp);
		
		if(!previewActive) openPreview();
		if(surfaceHolder != null){
			if(!initialized)initFocusRectangle();
			else refreshPreviewRotation();
		}
	
		loadSettings();

		runOnUiThread(new ClearKeepScreenRunnable(this));
	}

	@Override
	public void onStop() {
		releaseCamera();

		SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(this);

		SharedPreferences.Editor editor = sp.edit();

		editor.putString("pref_sound_mode", soundMode);
		editor.putString("pref_flash_mode", flashMode);
		editor.commit();
		if(originalRingerMode != audioManager.getRingerMode())
			audioManager.setRingerMode(originalRingerMode);
		System.gc();

		super.onStop();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
		if (holder.getSurface() == null){
	          // preview surface does not exist
	          return;
	    }
		surfaceHolder = holder;
		if(holder.isCreating())
			bindPreviewDisplay(holder);
		
		if(!initialized) initFocusRectangle();
		else refreshPreviewRotation();
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;	
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 stopCamera();
		 surfaceHolder = null;
	}

}
