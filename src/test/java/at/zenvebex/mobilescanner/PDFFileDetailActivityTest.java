/*
 * Drives the page-detail screen of one scanned document under Robolectric, using a five-page
 * fixture whose page widths 10 to 50 tell each page apart. Each test starts the activity with the
 * document as its "PDF_DOC" extra, ticks rows through their checkbox area and presses menu
 * actions. It then checks the rows, the activity's page list and what the database stores. Page
 * order is checked by building the document's PDF and reading its image widths in sequence, so a
 * stored order of 30, 10, 40, 50 reads back as that list. Nothing is asserted until the awaited
 * work is done: the row count, the refresh task's status or the PDF task.
 */
package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.zenvebex.mobilescanner.db.DocumentDatabase;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.model.ScanPage;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.File;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes bitmaps decode and draw for real, which the thumbnail check and the
 * PDF image widths depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFFileDetailActivityTest {
	private DocumentDatabase database;
	private ScanDocument document;
	/**
	 * Kept so tearDown, and the test that restarts the screen, can take the activity through to
	 * destroy.
	 */
	private ActivityController<PDFFileDetailActivity> controller;
	private PDFFileDetailActivity activity;
	/**
	 * Row n shows page n of activity.pages once the list has loaded.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Device.setUpPhone();
		database = Device.database();
		// Page widths 10..50 tell the pages apart in the PDF.
		document = Device.document(database, "doc", 10, 20, 30, 40, 50);
		// Every test begins with the screen open and all five rows loaded.
		start(document);
	}

	private void start(ScanDocument document) {
		controller = Robolectric.buildActivity(PDFFileDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PDFFileDetailActivity.class).putExtra("PDF_DOC", document)).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.docshare_list);
		// Both the rows and the activity's page list must reach the page count, because tests read
		// either one right after start.
		Device.await(() -> list.getChildCount() == document.getPageCount() && activity.pageList.size() == document.getPageCount());
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/**
	 * Clicks the checkbox area of each given row in turn; ticking an already ticked row clears it
	 * again, which the tests use to reset the selection.
	 */
	private void tick(int... rows) {
		for (int row : rows)
			list.getChildAt(row).findViewById(R.id.docdetail_checkbox_layout).performClick();
	}

	/**
	 * Builds the document's PDF from the database and returns its image widths in page order,
	 * which with this fixture spells out the stored page order.
	 */
	private List<Integer> storedWidths() throws Exception {
		return Device.pdfImageWidths(database.makePdf(document));
	}

	/** Waits until the reloaded pages are the ones the rows show. */
	private void reloaded() {
		// A row counts as reloaded only when its tag is the same page object as in activity.pages;
		// comparing by identity catches rows still bound to pages from before a delete or move.
		Device.await(() -> {
			for (int n = 0; n < activity.pages.size(); n++)
				if (n >= list.getChildCount() || list.getChildAt(n).getTag() != activity.pages.get(n))
					return false;
			// The refresh task must also be finished and no extra rows may be left; for example,
			// after deleting one of five pages the list must shrink to four.
			return activity.refreshTask.getStatus() == android.os.AsyncTask.Status.FINISHED && list.getChildCount() == activity.pages.size();
		});
	}

	@Test
	public void listShowsEachPageAndTickingSwitchesTheHeader() {
		assertEquals("Title 2", ((TextView) list.getChildAt(1).findViewById(R.id.detail_page_title)).getText().toString());
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.detail_page_infor)).getText().toString().endsWith("Page 2"));
		// The thumbnail loads in the background, so the test waits for a bitmap instead of
		// asserting at once.
		Device.await(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.docshare_view_image)).getDrawable() instanceof BitmapDrawable);
		tick(0, 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.docdetail_header_selected).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.docdetail_menubar_selected).getVisibility());
		assertEquals("2 " + activity.getString(R.string.selected), ((TextView) activity.findViewById(R.id.docTitleHeaderSelected)).getText().toString());

		// Started with no document extra, the screen sends the user to the document list and
		// finishes itself.
		PDFFileDetailActivity without = Robolectric.buildActivity(PDFFileDetailActivity.class).create().get();
		assertEquals(PDFFileListActivity.class.getName(), shadowOf(without).getNextStartedActivity().getComponent().getClassName());
		assertTrue(without.isFinishing());
	}

	@Test
	public void deleteRemovesTheSelectedPagesAndAnEmptiedDocument() throws Exception {
		// With nothing selected, delete only shows a warning.
		activity.deleteClick(list);
		assertEquals(activity.getString(R.string.please_select_page_to_delete), ShadowToast.getTextOfLatestToast());
		// The page's path is read before deleting so its file can be checked afterwards.
		String page = ((ScanPage) activity.pages.get(1)).getPath();
		tick(1);
		Device.click(activity, R.string.delete);
		Device.confirm();
		// Rows must be rebound before the next ticks, or tick would click rows that still show the
		// old page list.
		reloaded();
		assertEquals(4, list.getChildCount());
		assertFalse(new File(page).exists());
		assertEquals(4, database.getAllDocuments().get(0).getPageCount());
		// The remaining pages close the gap, so the old page 3 can move up.
		move(R.string.move_up, 1);
		// The pages left were 10, 30, 40, 50; moving row 1 up swaps 30 and 10.
		assertEquals(Arrays.asList(30, 10, 40, 50), storedWidths());
		List<ScanPage> stored = database.getPages(document.getId());
		for (int n = 0; n < 4; n++) {
			// Positions are renumbered 1 to 4 with no gap, and the in-memory order matches the
			// stored order by id.
			assertEquals(n + 1, stored.get(n).getPosition());
			assertEquals(stored.get(n).getId(), ((ScanPage) activity.pages.get(n)).getId());
		}

		// Deleting every page removes the document itself and returns to the archive list.
		tick(0, 1, 2, 3);
		Device.click(activity, R.string.delete);
		Device.confirm();
		assertTrue(database.getAllDocuments().isEmpty());
		assertEquals(PDFFileListActivity.class.getName(), Device.lastStarted(activity).getComponent().getClassName());
	}

	/**
	 * Ticks the rows and opens the move menu, returning the dialog whose items depend on that
	 * selection.
	 */
	private AlertDialog moveMenu(int... rows) {
		tick(rows);
		Device.click(activity, R.string.move);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void move(int title, int... rows) {
		Device.choose(moveMenu(rows), title);
		// Waits for the list to show the new order before the next step ticks rows.
		reloaded();
	}

	@Test
	public void moveOffersOnlyTheMovesThatMakeSense() {
		String top = activity.getString(R.string.move_top), up = activity.getString(R.string.move_up);
		String down = activity.getString(R.string.move_down), bottom = activity.getString(R.string.move_bottom);
		// A selection at the top offers only downward moves; each following tick clears the
		// previous selection before the next menu opens.
		assertEquals(Arrays.asList(down, bottom), Device.items(moveMenu(0)));
		tick(0);
		// Rows 1 to 3 as a block offer up and down, but not top or bottom.
		assertEquals(Arrays.asList(up, down), Device.items(moveMenu(1, 2, 3)));
		tick(1, 2, 3);
		// A single middle row can go any way; rows 3 and 4 at the bottom offer only upward moves.
		assertEquals(Arrays.asList(top, up, down, bottom), Device.items(moveMenu(2)));
		tick(2);
		assertEquals(Arrays.asList(top, up), Device.items(moveMenu(3, 4)));
	}

	@Test
	public void movesStoreTheNewOrderWhichThePdfFollows() throws Exception {
		// Rows 2 and 3 (widths 30 and 40) move up past 20, giving 10, 30, 40, 20, 50.
		move(R.string.move_up, 2, 3);
		assertEquals(Arrays.asList(10, 30, 40, 20, 50), storedWidths());
		// Row 1 still reads Title 2, so titles follow the row position rather than the page moved
		// into it.
		assertEquals("Title 2", ((TextView) list.getChildAt(1).findViewById(R.id.detail_page_title)).getText().toString());
		assertEquals(activity.database.getPages(document.getId()).get(1).getId(), ((ScanPage) activity.pages.get(1)).getId());
		// Next, 10 moves down one place; then 10 and 40 go to the bottom in their relative order;
		// then 10, now at row 3, goes to the top.
		move(R.string.move_down, 0);
		assertEquals(Arrays.asList(30, 10, 40, 20, 50), storedWidths());
		move(R.string.move_bottom, 1, 2);
		assertEquals(Arrays.asList(30, 20, 50, 10, 40), storedWidths());
		move(R.string.move_top, 3);
		assertEquals(Arrays.asList(10, 30, 20, 50, 40), storedWidths());
		// No rows are ticked after the moves, so ticking rows 1 and 2 shares exactly 30 and 20.
		tick(1, 2);
		Device.click(activity, R.string.share);
		assertEquals(Arrays.asList(30, 20), Device.pdfImageWidths(sharedPdf().getPath()));
	}

	private File sharedPdf() {
		// The PDF task is finished first, because the send intent is only started once the PDF
		// exists; the started intent wraps the ACTION_SEND as its EXTRA_INTENT.
		Device.finish(activity.pdfTask);
		Intent send = Device.lastStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void shareSendsTheWholeDocumentOrJustTheSelectedPages() throws Exception {
		// With no selection, the whole document is shared.
		Device.click(activity, R.string.share);
		assertEquals(Arrays.asList(10, 20, 30, 40, 50), Device.pdfImageWidths(sharedPdf().getPath()));
		// Rows ticked in the order 3, 1 still come out in page order: 20, 40.
		tick(3, 1);
		Device.click(activity, R.string.share);
		assertEquals(Arrays.asList(20, 40), Device.pdfImageWidths(sharedPdf().getPath()));
		// Rows 1 and 3 stay ticked from before, so adding 0, 2 and 4 selects all five.
		tick(0, 2, 4);
		Device.click(activity, R.string.share);
		assertEquals(5, Device.pdfImageWidths(sharedPdf().getPath()).size());
		// Pages 2 to 5 chosen, one of them no picture: no PDF, and nothing is sent.
		Device.write(((ScanPage) activity.pages.get(1)).getPath(), new byte[] {1, 2, 3});
		tick(0);
		Device.click(activity, R.string.share);
		Device.finish(activity.pdfTask);
		assertNull(Device.lastStarted(activity));

		// The screen is destroyed and restarted on a document with no pages; tearDown then
		// destroys this second activity.
		controller.pause().stop().destroy();
		start(Device.document(database, "empty"));
		Device.click(activity, R.string.share);
		assertEquals(activity.getString(R.string.please_select_page_to_send), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editOpensTheEditorWithTheChosenPages() {
		// With nothing selected, edit only shows a warning.
		activity.editClick(list);
		assertEquals(activity.getString(R.string.please_select_page_to_edit), ShadowToast.getTextOfLatestToast());
		tick(1, 3);
		Device.click(activity, R.string.edit);
		Intent edit = Device.lastStarted(activity);
		assertEquals(PictureEditorActivity.class.getName(), edit.getComponent().getClassName());
		// The ids of the ticked pages go to the editor in row order.
		assertArrayEquals(new long[] {((ScanPage) activity.pages.get(1)).getId(), ((ScanPage) activity.pages.get(3)).getId()},
				edit.getLongArrayExtra("PDF_PAGE_IDS"));
		// Clicking a row opens the editor for that single page.
		list.performItemClick(list.getChildAt(4), 4, 0);
		assertArrayEquals(new long[] {((ScanPage) activity.pages.get(4)).getId()}, Device.lastStarted(activity).getLongArrayExtra("PDF_PAGE_IDS"));
	}

	@Test
	public void addTakesAPictureFromTheCameraOrTheGalleryAsTheLastPage() throws Exception {
		// Page 10 is removed first, leaving four pages, so the picked image must land at position
		// 5.
		tick(0);
		Device.click(activity, R.string.delete);
		Device.confirm();
		reloaded();
		Device.click(activity, R.string.pick_image);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The started intent wraps the gallery pick request as its EXTRA_INTENT.
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
		Device.write(picked.getPath(), Device.jpeg(60, 40, Color.YELLOW));
		// Returning a 60-pixel-wide JPEG as the result adds it as the new last page, so the widths
		// become 20, 30, 40, 50, 60.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		List<ScanPage> pages = database.getPages(document.getId());
		assertEquals(5, pages.size());
		assertEquals(5, pages.get(4).getPosition());
		// The new page's file is stored in the app's storage directory.
		assertEquals(new File(DisplayUtils.getStorageDirectory()), new File(pages.get(4).getPath()).getParentFile());
		assertEquals(Arrays.asList(20, 30, 40, 50, 60), storedWidths());
		assertEquals(5, database.getAllDocuments().get(0).getPageCount());

		Device.click(activity, R.string.camera);
		Intent camera = Device.lastStarted(activity);
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera receives the same document, with its updated count of five.
		assertEquals(document.getId(), ((ScanDocument) camera.getSerializableExtra("PDF_DOC")).getId());
		assertEquals(5, ((ScanDocument) camera.getSerializableExtra("PDF_DOC")).getPageCount());
	}

	@Test
	public void backAndAcceptReturnToTheArchive() {
		// Done and the back key each open the archive list; done also finishes this screen.
		Device.click(activity, R.string.done);
		assertEquals(PDFFileListActivity.class.getName(), Device.lastStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PDFFileListActivity.class.getName(), Device.lastStarted(activity).getComponent().getClassName());
	}
}
