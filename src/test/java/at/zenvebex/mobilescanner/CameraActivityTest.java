/*
 * Robolectric tests of the camera screen. Each test starts CameraActivity on a phone prepared by
 * Device and drives it through its buttons, the picture callback, the accelerometer and its
 * lifecycle. Each then checks the pages, documents, toasts and intents that result. Pictures are
 * fed by calling PictureTakenCallback directly with JPEG bytes made by Device, and Device.finish
 * waits for saveTask or pdfTask to end before anything is asserted. tearDown pauses, stops and
 * destroys any activity a test left open.
 */
package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.animation.Animation;

import at.zenvebex.mobilescanner.camera.CameraHolder;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.model.ScanPage;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
	private Context context;
	/**
	 * Set by start; tests that destroy the activity themselves set it to null so tearDown skips
	 * it.
	 */
	private ActivityController<CameraActivity> controller;
	private CameraActivity activity;

	@Before
	public void setUp() {
		// Each test begins with mounted storage, default settings and a back camera mounted at 90
		// degrees.
		Device.setUpPhone();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private void start(Intent intent) {
		// setup runs the activity through create, start and resume, so its views can be clicked at
		// once.
		controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		activity = controller.get();
	}

	private Camera camera() {
		return CameraHolder.getInstance().openCamera();
	}

	/** The camera's picture reaches the app's own jpeg callback, as a real camera hands it on. */
	private void takePicture(int color) {
		// A solid 64x48 JPEG reaches the callback, and the test then waits for the save task it
		// started.
		new PictureTakenCallback(activity).onPictureTaken(Device.jpeg(64, 48, color), camera());
		Device.finish(activity.saveTask);
	}

	private List<ScanPage> pages() {
		// Pages of the document the activity is filling; while currentDocument is null this
		// throws.
		return activity.database.getPages(activity.currentDocument.getId());
	}

	@Test
	public void shutterFocusesTakesThePictureAndSavesPagesIntoOneDocument() {
		start(null);
		// The shutter disables capture and asks for focus; the focus callback below is what leads
		// to the save.
		activity.findViewById(R.id.bt_camera_shutter).performClick();
		assertFalse(activity.canCapture);
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		// Robolectric's camera hands over an empty picture: nothing is saved, the user is told so and
		// capture is enabled again.
		Device.finish(activity.saveTask);
		assertNull(activity.currentDocument);
		assertEquals(context.getString(R.string.page_not_saved), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.canCapture);

		// A real JPEG is saved: a document appears, the preview runs again and capture is enabled.
		takePicture(Color.RED);
		assertEquals(context.getString(R.string.main_message), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(activity.canCapture);
		assertTrue(activity.previewActive);
		assertTrue(shadowOf(camera()).isPreviewing());
		assertTrue(activity.currentDocument.getName().startsWith("MS-Scan_"));
		ScanPage first = pages().get(0);
		// Auto rotate turns the 64x48 picture upright.
		Bitmap file = BitmapFactory.decodeFile(first.getPath());
		// With the back camera at 90 degrees, width and height swap, so 64x48 becomes 48x64.
		assertEquals(48, file.getWidth());
		assertEquals(64, file.getHeight());
		// Page files lie directly in the storage folder.
		assertEquals(new File(DisplayUtils.getStorageDirectory()), new File(first.getPath()).getParentFile());
		// The database also keeps a scaled copy of the page, as wide as the activity's
		// targetWidth.
		byte[] scaled = activity.database.getPageImage(first.getId());
		assertEquals(activity.targetWidth, BitmapFactory.decodeByteArray(scaled, 0, scaled.length).getWidth());
		// Each saved page file is handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first.getPath()));

		// A second picture joins the same document as page 2, so one document exists with a page
		// count of two.
		takePicture(Color.BLUE);
		assertEquals(2, pages().size());
		assertEquals(2, pages().get(1).getPosition());
		assertEquals(1, activity.database.getAllDocuments().size());
		assertEquals(2, activity.database.getAllDocuments().get(0).getPageCount());
	}

	@Test
	public void startedForADocumentAddsThePagesToIt() throws Exception {
		// A stored document with two pages, 30 and 40 pixels wide, is passed in the PDF_DOC extra.
		ScanDocument document = Device.document(Device.database(), "letter", 30, 40);
		start(new Intent(context, CameraActivity.class).putExtra("PDF_DOC", document));
		takePicture(Color.GREEN);
		assertEquals(document.getId(), activity.currentDocument.getId());
		// The new picture becomes page 3 of that document instead of starting another one.
		assertEquals(3, pages().size());
		assertEquals(3, activity.database.getAllDocuments().get(0).getPageCount());
	}

	@Test
	public void storageThatIsNotWritableSavesNothing() {
		start(null);
		// Storage turns read-only after start, and capture is set false to see the callback enable
		// it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		activity.canCapture = false;
		new PictureTakenCallback(activity).onPictureTaken(Device.jpeg(64, 48, Color.RED), camera());
		assertEquals(context.getString(R.string.could_not_writable_to), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.canCapture);
		// The storage check comes before any save task starts, so saveTask stays null and no
		// document is made.
		assertNull(activity.saveTask);
		assertTrue(activity.database.getAllDocuments().isEmpty());
	}

	@Test
	public void captureNeedsACameraOrientationReading() {
		// Without camera info no orientation can be read: start shows the no-camera toast, and the
		// shutter neither asks for focus nor disables capture.
		ShadowCamera.clearCameraInfo();
		start(null);
		assertEquals(context.getString(R.string.no_camera_on_device), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.bt_camera_shutter).performClick();
		assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
		assertTrue(activity.canCapture);
	}

	@Test
	public void sendSharesThePdfAndTheNextCaptureStartsANewDocument() {
		start(null);
		activity.findViewById(R.id.bt_menu_send).performClick();
		// Before any page exists, send only shows this toast.
		assertEquals(context.getString(R.string.please_snapshot_one_picture), ShadowToast.getTextOfLatestToast());

		takePicture(Color.RED);
		long first = activity.currentDocument.getId();
		activity.findViewById(R.id.bt_menu_send).performClick();
		// Send builds the PDF in pdfTask and offers it through a chooser wrapping ACTION_SEND,
		// with the PDF file as EXTRA_STREAM.
		Device.finish(activity.pdfTask);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File pdf = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(pdf.getName().endsWith(".pdf") && pdf.length() > 0);
		// Sending closes the document, so the next picture makes a new one with a different id.
		assertNull(activity.currentDocument);

		takePicture(Color.BLUE);
		assertTrue(activity.currentDocument.getId() != first);
	}

	@Test
	public void sendGoesStraightToTheDefaultChannel() {
		ComponentName mail = Device.installMailApp();
		// With the sharing channel on and the mail app as default, send starts that app directly
		// rather than a chooser.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_sharing_channel", "on").putString("pref_default_channel", mail.getClassName()).commit();
		start(null);
		takePicture(Color.RED);
		activity.findViewById(R.id.bt_menu_send).performClick();
		Device.finish(activity.pdfTask);
		assertEquals(mail, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void doneOpensTheArchiveAndBackTwiceCloses() {
		start(null);
		// Done opens the PDF list and finishes the camera screen.
		activity.findViewById(R.id.bt_camera_done).performClick();
		assertEquals(PDFFileListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy();
		// On a fresh activity the first back press only warns, and the second one finishes.
		start(null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(context.getString(R.string.press_back_again_to_close), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	/** The phone held turned by this angle, as its accelerometer tells it, a while after the last turn. */
	private static void hold(SensorManager sensors, Sensor accelerometer, int degrees) {
		// Time moves on two seconds first, so the reading counts as a while after the previous
		// turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		double angle = Math.toRadians(degrees);
		// Gravity is split over x and y by the angle: at 90 degrees x is about -9.81 and y about
		// 0, and at 0 degrees x is 0 and y is 9.81.
		float[] gravity = {(float) (-9.81 * Math.sin(angle)), (float) (9.81 * Math.cos(angle)), 0};
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
	}

	@Test
	public void theButtonsTurnWithThePhoneAndBackUntilTheScreenIsLeft() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start(null);
		hold(sensors, accelerometer, 90);
		assertEquals(90, activity.currentRotation);
		// A turn starts an animation on the shutter image, and turning back replaces it with a new
		// one.
		Animation turned = activity.shutterImage.getAnimation();
		assertNotNull(turned);
		hold(sensors, accelerometer, 0);
		assertEquals(0, activity.currentRotation);
		assertNotSame(turned, activity.shutterImage.getAnimation());

		// Records the name of each lifecycle callback the application reports from here on,
		// through a dynamic proxy that returns null.
		List<String> reported = new ArrayList<String>();
		((Application) context).registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
				(proxy, method, args) -> {
					reported.add(method.getName());
					return null;
				}));
		// Only pause runs here, so paused must be reported and stopped not yet; after stop and
		// destroy no sensor listener may remain.
		controller.pause();
		assertTrue(reported.contains("onActivityPaused"));
		assertFalse(reported.contains("onActivityStopped"));
		controller.stop().destroy();
		// Already destroyed, so tearDown must not destroy it again.
		controller = null;
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void flashAndSoundSettingsApplyWhileOpenAndTheRingerIsRestored() {
		// The device reports a flash with on, off, auto and torch modes; the flash setting on then
		// shows as torch mode on the open camera.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(camera().getParameters()).setSupportedFlashModes("on", "off", "auto", "torch");
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_flash_mode", "on").putString("pref_sound_mode", "off").commit();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Sound off silences the ringer while the screen is open; stopping restores the normal
		// mode set here before start.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		start(null);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		controller.pause().stop();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		controller.destroy();
		controller = null;
	}
}
