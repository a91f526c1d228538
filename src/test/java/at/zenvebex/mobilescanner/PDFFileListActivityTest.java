/*
 * Exercises the archive screen that lists scanned documents, under Robolectric, with two fixture
 * documents: "first" with pages 30 and 40 wide, and "second" with one page 50 wide. Rows are found
 * by the name they show, not by position, so a test does not depend on which child holds which
 * document after a reload. Tests act through ticks on a row's check area, the bottom bar and each
 * row's context menu. They then check the rows, the database, the files on disk and the intents
 * the screen starts. Share, print and view start their intent only after a PDF task, and in some
 * cases an export task, has run, so sharedAfterThePdf waits for those before reading the last
 * started intent.
 */
package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.mobilescanner.db.DocumentDatabase;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.model.ScanPage;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode lets thumbnails and PDFs be built from real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFFileListActivityTest {
	private DocumentDatabase database;
	private ScanDocument first, second;
	private ActivityController<PDFFileListActivity> controller;
	private PDFFileListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Device.setUpPhone();
		database = Device.database();
		first = Device.document(database, "first", 30, 40);
		second = Device.document(database, "second", 50);
		controller = Robolectric.buildActivity(PDFFileListActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.docpdf_gridview);
		// Both rows must be bound before any test looks up a row by name.
		Device.await(() -> list.getChildCount() == 2);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** The row of the named document, or null. */
	private View row(String name) {
		// Scans only the children currently laid out, so a row that is not yet bound gives null;
		// callers wait on that.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.docText)).getText().toString()))
				return list.getChildAt(i);
		}
		return null;
	}

	private AlertDialog menu(String name) {
		// Opens the long-press menu of the named row; the row must be showing, because its child
		// index is needed.
		return Device.contextMenu(list, list.indexOfChild(row(name)));
	}

	private void tick(String name) {
		row(name).findViewById(R.id.docpdf_check_layout).performClick();
	}

	private String selectedTitle() {
		return ((TextView) activity.findViewById(R.id.docTitleHeaderSelected)).getText().toString();
	}

	private Intent sharedAfterThePdf() {
		// A null task means no PDF was started; otherwise the test waits for the task to finish.
		Device.await(() -> activity.pdfTask == null || activity.pdfTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		// An export task, if there is one, is finished as well before the started intent is read.
		if (activity.exportTask != null)
			Device.finish(activity.exportTask);
		// Returns null when nothing was started, as happens when the PDF could not be built.
		return Device.lastStarted(activity);
	}

	private static File streamed(Intent intent) {
		// Reads the single stream URI of a send intent as a file path.
		return new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void listShowsEachDocumentAndTickingSwitchesTheBars() {
		// Setting both passwords and reloading through pause and resume should show the lock icon
		// on that row only.
		first.setUserPassword("secret");
		first.setOwnerPassword("secret");
		database.updateDocumentInfo(first);
		controller.pause().resume();
		Device.await(() -> list.getChildCount() == 2 && row("first") != null && row("first").findViewById(R.id.docpdf_protected).getVisibility() == View.VISIBLE);
		// The page-count label shows two for first.
		assertEquals("Pages: 2", ((TextView) row("first").findViewById(R.id.doc_pageNumber)).getText().toString());
		assertEquals(View.GONE, row("second").findViewById(R.id.docpdf_protected).getVisibility());
		Device.await(() -> ((ImageView) row("first").findViewById(R.id.docImage)).getDrawable() instanceof BitmapDrawable);

		tick("first");
		assertTrue(((CheckBox) row("first").findViewById(R.id.docpdf_check)).isChecked());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.docpdf_header_selected).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.docpdf_header).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.docpdf_menubar_selected).getVisibility());
		// One ticked row switches to the selected header and menu bar, with rename offered.
		assertEquals("1 " + activity.getString(R.string.selected), selectedTitle());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_docs_rename).getVisibility());
		tick("second");
		assertEquals("2 " + activity.getString(R.string.selected), selectedTitle());
		// Rename is hidden once more than one document is ticked.
		assertEquals(View.GONE, activity.findViewById(R.id.bt_docs_rename).getVisibility());

		// Accept leaves selection mode and brings back the normal header.
		Device.click(activity, R.string.accept);
		Device.await(() -> activity.findViewById(R.id.docpdf_header).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.docpdf_menubar_selected).getVisibility());
	}

	@Test
	public void deleteConfirmsThenRemovesRowsPagesAndPdf() {
		// With no selection, delete only shows a warning.
		activity.deleteClick(list);
		assertEquals(activity.getString(R.string.please_select_pdf_to_delete), ShadowToast.getTextOfLatestToast());

		// The PDF and a page file are created and noted first, so their deletion can be checked.
		String pdf = database.makePdf(first);
		String page = database.getPages(first.getId()).get(0).getPath();
		tick("first");
		Device.click(activity, R.string.delete);
		Device.confirm();
		// After confirmation the row is gone, the PDF and page files are removed and no pages stay
		// stored for first.
		Device.await(() -> list.getChildCount() == 1);
		assertFalse(new File(pdf).exists());
		assertFalse(new File(page).exists());
		assertTrue(database.getPages(first.getId()).isEmpty());

		// The context menu deletes a single document without ticking; with both deleted, the
		// database holds none.
		Device.choose(menu("second"), R.string.delete);
		Device.confirm();
		Device.await(() -> list.getChildCount() == 0);
		assertTrue(database.getAllDocuments().isEmpty());
	}

	/**
	 * Chooses rename from the context menu, types the new name into the dialog and confirms. It
	 * then waits for the activity's item list to hold two documents, which is true whether the
	 * rename was refused or carried out.
	 */
	private void rename(String name, String to) {
		Device.choose(menu(name), R.string.rename);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.rename_pdfFilename)).setText(to);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.await(() -> activity.listItems.size() == 2);
	}

	@Test
	public void renameRefusesEmptyAndUsedNames() {
		// An empty name is refused with a warning.
		rename("first", "");
		assertEquals(activity.getString(R.string.name_of_pdf_empty), ShadowToast.getTextOfLatestToast());
		// The other document's name is refused, and the old name stays in place.
		rename("first", "second");
		assertEquals(activity.getString(R.string.filename_exist), ShadowToast.getTextOfLatestToast());
		assertTrue(database.documentExists("first"));

		rename("first", "renamed");
		// A free name renames both the row and the database entry, and the old name no longer
		// exists.
		Device.await(() -> list.getChildCount() == 2 && row("renamed") != null);
		assertTrue(database.documentExists("renamed"));
		assertFalse(database.documentExists("first"));
	}

	@Test
	public void shareSendsOnePdfOrSeveral() throws Exception {
		// With no selection, share only shows a warning.
		activity.shareClick(list);
		assertEquals(activity.getString(R.string.please_select_pdf_to_send), ShadowToast.getTextOfLatestToast());

		tick("first");
		Device.click(activity, R.string.share);
		// Nothing is sent before the PDF exists.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		// Once the PDF is done, the started chooser wraps an ACTION_SEND whose stream is named
		// after the document.
		Intent send = sharedAfterThePdf().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("first.pdf", streamed(send).getName());
		assertTrue(streamed(send).length() > 0);

		// The pages of "first" swapped: each PDF follows the stored page order.
		List<ScanPage> pages = database.getPages(first.getId());
		// Positions 2 and 1 swap the two stored pages, so first's PDF must now read 40 then 30.
		pages.get(0).setPosition(2);
		pages.get(1).setPosition(1);
		database.updatePagePositions(first, pages);
		Device.await(() -> list.getChildCount() == 2);
		tick("first");
		tick("second");
		// Two ticked documents go out in one ACTION_SEND_MULTIPLE, with one stream for each.
		Device.click(activity, R.string.share);
		send = sharedAfterThePdf().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, streams.size());
		for (Uri stream : streams) {
			if (stream.getPath().endsWith("/first.pdf"))
				assertEquals(Arrays.asList(40, 30), Device.pdfImageWidths(stream.getPath()));
		}
		// The second stream's file also exists on disk.
		assertTrue(new File(streams.get(1).getPath()).exists());
	}

	@Test
	public void shareGoesStraightToTheDefaultChannel() {
		android.content.ComponentName mail = Device.installMailApp();
		// With the sharing-channel preference on and the default channel set to the mail app's
		// class, the started intent itself targets that component, so no EXTRA_INTENT is
		// unwrapped.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("pref_sharing_channel", "on").putString("pref_default_channel", mail.getClassName()).commit();
		Device.choose(menu("second"), R.string.share);
		Intent send = sharedAfterThePdf();
		assertEquals(mail, send.getComponent());
		assertEquals("second.pdf", streamed(send).getName());
	}

	@Test
	public void printOpensThePrintDialogWithThePdf() {
		// Print starts the print dialog screen with the PDF as its data, the type application/pdf
		// and the PDF's full path in the title extra.
		Device.choose(menu("first"), R.string.print);
		Intent print = sharedAfterThePdf();
		assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
		assertEquals("application/pdf", print.getType());
		assertEquals(DisplayUtils.getPdfDirectory() + "/first.pdf", print.getStringExtra("title"));
		assertTrue(new File(print.getData().getPath()).length() > 0);
	}

	@Test
	public void viewOpensThePdfInAViewer() throws Exception {
		// View starts ACTION_VIEW on the built PDF, with the PDF type.
		Device.choose(menu("first"), R.string.view);
		Intent view = sharedAfterThePdf();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertTrue(new File(view.getData().getPath()).length() > 0);

		// A page that is no picture gives no PDF, and no viewer opens a broken one.
		Device.write(database.getPages(second.getId()).get(0).getPath(), new byte[] {1, 2, 3});
		Device.choose(menu("second"), R.string.view);
		assertNull(sharedAfterThePdf());
	}

	/**
	 * Opens the protect dialog for first and fills in the user password and its repeat, the
	 * same-password box and the two owner fields, then presses OK. The dialog is returned so tests
	 * can read the field errors and whether it stayed open.
	 */
	private AlertDialog protectDialog(String password, String repeat, boolean same, String owner, String ownerRepeat) {
		Device.choose(menu("first"), R.string.pdf_protect);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.protect_user_password)).setText(password);
		((EditText) dialog.findViewById(R.id.protect_user_password_pre)).setText(repeat);
		((CheckBox) dialog.findViewById(R.id.protect_same_password_checkbox)).setChecked(same);
		((EditText) dialog.findViewById(R.id.protect_owner_password)).setText(owner);
		((EditText) dialog.findViewById(R.id.protect_owner_password_pre)).setText(ownerRepeat);
		dialog.findViewById(R.id.protect_ok_button).performClick();
		return dialog;
	}

	/**
	 * Reloads a document by id from the database, because the test's own object does not pick up
	 * changes the screen makes; fails with the document's name if it is gone.
	 */
	private ScanDocument stored(ScanDocument document) {
		for (ScanDocument stored : database.getAllDocuments()) {
			if (stored.getId() == document.getId())
				return stored;
		}
		throw new AssertionError(document.getName());
	}

	/**
	 * Returns the error set on a field, or null when the field passed.
	 */
	private static CharSequence error(AlertDialog dialog, int field) {
		return ((EditText) dialog.findViewById(field)).getError();
	}

	@Test
	public void protectChecksThePasswordsThenEncryptsThePdf() throws Exception {
		// A two-character password is rejected on the user field and the dialog stays open; "abc"
		// passes the length check.
		AlertDialog dialog = protectDialog("ab", "ab", true, "", "");
		assertEquals(activity.getString(R.string.protect_password_invalid), error(dialog, R.id.protect_user_password).toString());
		assertTrue(dialog.isShowing());
		// With a valid password but a different repeat, the error is shown on the repeat field and
		// none on the first.
		dialog = protectDialog("abc", "abd", true, "", "");
		assertNull(error(dialog, R.id.protect_user_password));
		assertEquals(activity.getString(R.string.protect_passwords_dont_match), error(dialog, R.id.protect_user_password_pre).toString());
		// With the box unticked, the owner fields go through the same two checks.
		dialog = protectDialog("abc", "abc", false, "xy", "xy");
		assertEquals(activity.getString(R.string.protect_password_invalid), error(dialog, R.id.protect_owner_password).toString());
		dialog = protectDialog("abc", "abc", false, "owner", "other");
		assertEquals(activity.getString(R.string.protect_passwords_dont_match), error(dialog, R.id.protect_owner_password_pre).toString());
		assertTrue(dialog.isShowing());

		// With the same-password box ticked, the owner fields are hidden, the dialog closes and
		// the stored document is locked.
		dialog = protectDialog("abc", "abc", true, "", "");
		assertEquals(View.GONE, dialog.findViewById(R.id.protect_owner_password).getVisibility());
		assertFalse(dialog.isShowing());
		assertTrue(stored(first).isLocked());
		String pdf = database.makePdf(stored(first));
		// The encrypted PDF cannot be opened without a password, and opened with "abc" it shows
		// both pages.
		try {
			new PdfReader(pdf);
			throw new AssertionError("opened without the password");
		} catch (BadPasswordException expected) {
		}
		assertEquals(2, new PdfReader(pdf, "abc".getBytes()).getNumberOfPages());

		// The list reloads after protecting; the context menu then offers removal, which unlocks
		// the document so its PDF opens without a password.
		Device.await(() -> list.getChildCount() == 2);
		Device.choose(menu("first"), R.string.pdf_protect_remove);
		assertFalse(stored(first).isLocked());
		assertEquals(2, new PdfReader(database.makePdf(stored(first))).getNumberOfPages());
	}

	@Test
	public void addEditCameraAndBackLeadToTheOtherScreens() {
		// Add on a ticked document opens the camera for that document.
		tick("first");
		Device.click(activity, R.string.add);
		Intent add = Device.lastStarted(activity);
		assertEquals(CameraActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(first.getId(), ((ScanDocument) add.getSerializableExtra("PDF_DOC")).getId());

		// A plain row click opens the detail screen for that document, and so does Edit in the
		// context menu.
		list.performItemClick(row("second"), list.indexOfChild(row("second")), 0);
		Intent edit = Device.lastStarted(activity);
		assertEquals(PDFFileDetailActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(second.getId(), ((ScanDocument) edit.getSerializableExtra("PDF_DOC")).getId());

		Device.choose(menu("first"), R.string.edit);
		assertEquals(first.getId(), ((ScanDocument) Device.lastStarted(activity).getSerializableExtra("PDF_DOC")).getId());

		tick("first");
		Device.click(activity, R.string.camera);
		assertEquals(CameraActivity.class.getName(), Device.lastStarted(activity).getComponent().getClassName());
		// After the camera is started, the back key finishes the screen, and the camera is still
		// the last screen started.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CameraActivity.class.getName(), Device.lastStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
