/*
 * Exercises the settings screen: opening it from the camera header, which preferences it lists and
 * what their summaries show. It also checks lists that are filled or enabled from the device:
 * camera picture sizes, a camera flash, installed share apps and storage folders. Several tests
 * then leave the settings and check that the chosen values take effect in other screens. The
 * storage folder decides where new PDFs go, and the PDF title, author, email and page size reach a
 * captured document and the PDF it shares. Each test starts from Device.setUpPhone, and open()
 * builds a fresh activity so preferences are read again after the device or stored values change.
 */
package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.mobilescanner.camera.CameraHolder;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
	/**
	 * These hold the most recently opened settings activity; open() replaces both, and
	 * preference() and tap() read from settings, so open() must run before them.
	 */
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		Device.setUpPhone();
	}

	private SettingsActivity open() {
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings = controller.get();
		return settings;
	}

	@SuppressWarnings("unchecked")
	private <T extends Preference> T preference(String key) {
		return (T) settings.findPreference(key);
	}

	/** Taps the preference's row, as the user opens its dialog. */
	private AlertDialog tap(String key) {
		// Clicking through the list adapter runs the same path as a user tap, unlike calling the
		// preference directly.
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity with the preference; if none match, nothing is clicked
			// and the latest earlier dialog is returned.
			if (adapter.getItem(i) == preference(key))
				list.performItemClick(adapter.getView(i, null, list), i, i);
		}
		// Idling the main looper lets posted work, such as showing the dialog, run before the
		// latest dialog is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theHeaderMenuButtonOpensTheSettingsAndBackClosesThem() {
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
		camera.get().findViewById(R.id.bt_header_menu).performClick();
		// The camera is torn down before the settings are opened on their own.
		assertEquals(SettingsActivity.class.getName(), shadowOf(camera.get()).getNextStartedActivity().getComponent().getClassName());
		camera.pause().stop().destroy();

		open();
		for (String key : Arrays.asList("pref_camera_picturesize_key", "pref_camera_jpegquality_key", "pref_auto_rotate_key",
				"pref_flash_mode", "pref_sound_mode", "pref_sharing_channel", "pref_default_channel", "pref_default_storage",
				"pref_pdf_title", "pref_pdf_author", "pref_personal_email", "pref_pdf_pagesize_key", "pref_detail_view_key"))
			assertNotNull(key, preference(key));
		assertEquals("Auto", preference("pref_flash_mode").getSummary().toString());
		assertEquals("A4", preference("pref_pdf_pagesize_key").getSummary().toString());
		// Within the settings screen itself the header menu button is hidden.
		assertEquals(android.view.View.GONE, settings.findViewById(R.id.bt_header_menu).getVisibility());
		Device.click(settings, R.string.back);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void pictureSizesAreTheCameraSizesOfOneMegapixelAndMore() {
		open();
		// Before any camera activity has run, the size list is disabled.
		assertFalse(preference("pref_camera_picturesize_key").isEnabled());

		// Sizes set on the camera's parameters appear only after a camera activity has run once.
		// 640x480 is 307,200 pixels and is dropped; 1280x960 is 1,228,800 and shows as 1.2M, and
		// 2048x1536 is 3,145,728 and shows as 3.1M.
		CameraHolder.getInstance().openCamera().getParameters().set("picture-size-values", "640x480,1280x960,2048x1536");
		Robolectric.buildActivity(CameraActivity.class).setup().pause().stop().destroy();
		open();
		ListPreference sizes = preference("pref_camera_picturesize_key");
		assertTrue(sizes.isEnabled());
		assertArrayEquals(new CharSequence[] {"1280x960", "2048x1536"}, sizes.getEntryValues());
		assertArrayEquals(new CharSequence[] {"1.2M Pixels", "3.1M Pixels"}, sizes.getEntries());
	}

	@Test
	public void shareChannelsListTheAppsWithTheirIconsWhileSharingIsOn() {
		// The mail app has to be installed before the settings open for it to appear among the
		// channel entries.
		ComponentName mail = Device.installMailApp();
		open();
		ListPreference channels = preference("pref_default_channel");
		assertTrue(Arrays.asList(channels.getEntries()).contains("Mail"));
		// The channel list stays disabled until the sharing channel is set to "on", and that
		// change enables it without reopening.
		assertFalse(channels.isEnabled());
		((ListPreference) preference("pref_sharing_channel")).setValue("on");
		assertTrue(channels.isEnabled());

		AlertDialog dialog = tap("pref_default_channel");
		int row = Arrays.asList(channels.getEntries()).indexOf("Mail");
		// Each dialog row shows the app label, with the app icon as its left compound drawable.
		TextView shown = (TextView) dialog.getListView().getAdapter().getView(row, null, dialog.getListView());
		assertEquals("Mail", shown.getText().toString());
		assertNotNull(shown.getCompoundDrawables()[0]);
		Device.pick(dialog, row);
		// The stored value is the app's class name, while the summary shows its label.
		assertEquals(mail.getClassName(), channels.getValue());
		assertEquals("Mail", channels.getSummary().toString());
	}

	@Test
	public void theChosenStorageFolderTakesNewPagesAndPdfs() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		new File(root, "mobilescanner").mkdirs();
		new File(root, "Documents/Office").mkdirs();
		open();
		ListPreference storage = preference("pref_default_storage");
		// With the mobilescanner folder present, it is the default value; other top-level folders
		// such as Documents are offered as entries.
		assertEquals(new File(root, "mobilescanner").getPath(), storage.getValue());
		assertTrue(Arrays.asList(storage.getEntries()).contains("Documents"));

		Device.pick(tap("pref_default_storage"), Arrays.asList(storage.getEntries()).indexOf("Documents"));
		// Leaving the settings applies the choice, whichever screen they were opened from.
		Device.click(settings, R.string.back);
		// The choice is applied only once the activity is torn down after back, not when it is
		// picked.
		controller.pause().stop().destroy();
		assertEquals(new File(root, "Documents").getPath(), DisplayUtils.getStorageDirectory());
		ScanDocument document = Device.document(Device.database(), "stored", 20);
		// PDFs go into a pdf subfolder of the chosen storage, named after the document: "stored"
		// becomes Documents/pdf/stored.pdf.
		assertEquals(new File(root, "Documents/pdf/stored.pdf").getPath(), Device.database().makePdf(document));

		// With a nested folder stored as the value, a reopened list starts with the entry "...".
		storage.setValue(new File(root, "Documents/Office").getPath());
		open();
		assertEquals("...", ((ListPreference) preference("pref_default_storage")).getEntries()[0]);
	}

	@Test
	public void pdfSettingsGoIntoNewDocumentsTheirShareAndTheirPages() throws Exception {
		// Values are set directly on the preferences, with no dialogs.
		open();
		((EditTextPreference) preference("pref_pdf_title")).setText("Invoices");
		((EditTextPreference) preference("pref_pdf_author")).setText("Anna");
		((EditTextPreference) preference("pref_personal_email")).setText("anna@example.com");
		((ListPreference) preference("pref_pdf_pagesize_key")).setValue("A5_LANDSCAPE");
		assertEquals("Invoices", preference("pref_pdf_title").getSummary().toString());
		assertEquals("A5 landscape", preference("pref_pdf_pagesize_key").getSummary().toString());

		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
		CameraActivity camera = controller.get();
		// The picture is saved by the camera's save task, and the new document takes its title and
		// author from the settings.
		new PictureTakenCallback(camera).onPictureTaken(Device.jpeg(64, 48, Color.RED), CameraHolder.getInstance().openCamera());
		Device.finish(camera.saveTask);
		assertEquals("Invoices", camera.currentDocument.getTitle());
		assertEquals("Anna", camera.currentDocument.getAuthor());
		camera.findViewById(R.id.bt_menu_send).performClick();
		// Sending builds the PDF in pdfTask; the started intent wraps the send intent in
		// EXTRA_INTENT, which carries the email address and the PDF's URI.
		Device.finish(camera.pdfTask);
		Intent send = Device.lastStarted(camera).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"anna@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		PdfReader pdf = new PdfReader(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// A5 landscape turns the page, so its width equals A5's height, within half a point.
		assertEquals(PageSize.A5.getHeight(), pdf.getPageSizeWithRotation(1).getWidth(), 0.5);
		assertEquals("Invoices", pdf.getInfo().get("Title"));
		assertEquals("Anna", pdf.getInfo().get("Author"));
		controller.pause().stop().destroy();
	}

	@Test
	public void flashModeIsOnlyOfferedWithAFlash() {
		// Flash mode is disabled without the camera flash feature; once the feature is set, a
		// freshly opened settings screen enables it.
		assertFalse(open().findPreference("pref_flash_mode").isEnabled());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		assertTrue(open().findPreference("pref_flash_mode").isEnabled());
	}
}
