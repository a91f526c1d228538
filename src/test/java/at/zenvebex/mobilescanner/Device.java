package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.mobilescanner.db.DocumentDatabase;

import dalvik.system.CloseGuard;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStream;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Robolectric's device set up as a phone is, and waiting for the app's background tasks. */
final class Device {
	/** External storage mounted and one back camera mounted at 90 degrees. */
	static void setUpPhone() {
		// Every test starts with mounted storage, even after an earlier one set it read-only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// What a fresh process holds: the default folder and no camera parameters read yet.
		DisplayUtils.applyPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
		SettingsActivity.cameraParameters = null;
		// The app never closes its database helpers; the warnings would bury the test output.
		CloseGuard.setEnabled(false);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Pictures are turned by 90 degrees, which swaps the width and height of saved pages.
		info.orientation = 90;
		// Added at index 0, so it is the first camera getOrientation finds.
		ShadowCamera.addCameraInfo(0, info);
	}

	/** Runs the main looper until the condition holds, as the app's tasks finish on real threads. */
	static void await(BooleanSupplier condition) {
		// The tasks get up to 20 seconds before the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The main looper is idled before each check, so results posted back to it are run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Short sleeps let the background threads progress between idles.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Another app that takes plain-text ACTION_SEND, as a mail app does. */
	static ComponentName installMailApp() {
		// Only registered in the package manager. No such app needs to exist.
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// "Mail" is the label a chooser would show for it.
		packageManager.addActivityIfNotPresent(mail).nonLocalizedLabel = "Mail";
		IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
		// Implicit intents match an activity only when its filter has the default category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager.addIntentFilterForActivity(mail, filter);
		return mail;
	}

	/** The app's database, as any of its screens opens it. */
	static DocumentDatabase database() {
		// A bare activity serves as the context, so no app screen starts.
		return new DocumentDatabase(Robolectric.buildActivity(Activity.class).get());
	}

	/** Clicks the shown view with this text, as a user taps a button. */
	static void click(Activity activity, int text) {
		View view = find(activity.getWindow().getDecorView(), activity.getString(text));
		assertNotNull(activity.getString(text), view);
		// A word beside an image belongs to the clickable group around both.
		while (!view.isClickable())
			view = (View) view.getParent();
		// Fails the test when the view had no click listener.
		assertTrue(view.performClick());
	}

	private static View find(View view, String text) {
		// Hidden or gone views are skipped, together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// The text must match exactly. The first visible match in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Long-presses a row and returns the context menu the screen shows for it. */
	static AlertDialog contextMenu(ListView list, int position) {
		// The position counts the visible children, so it is the row on screen, not the adapter
		// position.
		list.getChildAt(position).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The titles of the menu's shown items. */
	static List<String> items(AlertDialog menu) {
		List<String> titles = new ArrayList<String>();
		Adapter adapter = shadowOf(menu).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((MenuItem) adapter.getItem(i)).getTitle().toString());
		return titles;
	}

	static void choose(AlertDialog menu, int title) {
		// Picks by title, so the order of the menu items does not matter.
		pick(menu, items(menu).indexOf(menu.getContext().getString(title)));
	}

	/** Taps a row of a list dialog. */
	static void pick(AlertDialog dialog, int row) {
		shadowOf(dialog).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the dialog shown last. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the screen started last; the ones before it are dropped. */
	static Intent lastStarted(Activity activity) {
		Intent last = shadowOf(activity).getNextStartedActivity();
		while (shadowOf(activity).getNextStartedActivity() != null);
		return last;
	}

	/** The pixel width of the image on each page of a PDF, in page order. */
	static List<Integer> pdfImageWidths(String path) throws IOException {
		PdfReader reader = new PdfReader(path);
		List<Integer> widths = new ArrayList<Integer>();
		// PDF pages are numbered from 1.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			PdfDictionary images = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			// Each page is expected to hold one image. The first XObject key is taken.
			PdfStream image = (PdfStream) PdfReader.getPdfObject(images.get(images.getKeys().iterator().next()));
			widths.add(image.getAsNumber(PdfName.WIDTH).intValue());
		}
		return widths;
	}

	static void finish(AsyncTask<?, ?, ?> task) {
		// Waits for FINISHED. A task that was never executed stays PENDING and times out.
		await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	static byte[] jpeg(int width, int height, int color) {
		// A solid-colour image of the given size, encoded as JPEG bytes as a camera hands them
		// over.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	static void write(String path, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		out.write(data);
		out.close();
	}

	/**
	 * A stored document, as the camera makes one: a page file in the storage folder and its row
	 * for each page width given, all pages 40 pixels high.
	 */
	static ScanDocument document(DocumentDatabase database, String name, int... widths) throws IOException {
		// Creates the storage folder first, because a fresh test device has none.
		DisplayUtils.createDirectory(DisplayUtils.getStorageDirectory());
		// The id is 0 until the database assigns one below.
		ScanDocument document = new ScanDocument(0, name, widths.length, "Title", "Author", "A4",
				null, null, 0, 0, 0);
		document.setId(database.insertDocumentRecord(name, widths.length, "Title", "Author", "A4",
				null, null, jpeg(8, 8, Color.GRAY)));
		for (int i = 0; i < widths.length; i++) {
			// File names in the form PageFileFilter accepts: "letter_1.jpg", "letter_2.jpg", and
			// so on.
			String path = DisplayUtils.getStorageDirectory() + "/" + name + "_" + (i + 1) + ".jpg";
			// Each page gets its own green value (100, 120, 140 and so on), so the pages differ.
			write(path, jpeg(widths[i], 40, Color.rgb(200, 100 + i * 20, 50)));
			// Positions start at 1 and match the file name suffix.
			database.addPage(document, i + 1, jpeg(8, 8, Color.GRAY), path);
		}
		return document;
	}
}
