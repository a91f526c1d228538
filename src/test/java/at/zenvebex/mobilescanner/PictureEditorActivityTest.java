/*
 * Tests the picture editor under Robolectric by opening it on chosen pages of a two-page document
 * and checking the bitmaps its actions produce. Page 0 is rewritten as a 160x16 picture that is
 * red on its left half and blue on its right, and tests write other pictures into page 1 as they
 * need them. Each action runs through edit, which waits until the activity holds a new bitmap
 * object and then returns it. Pixel checks go through near, with a tolerance of six, since pages
 * are stored as JPEG. The last tests check what accept saves to the page file, the thumbnail and
 * the PDF, and that back and an unreadable page close the editor.
 */
package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.zenvebex.mobilescanner.db.DocumentDatabase;
import at.zenvebex.mobilescanner.imaging2.BitmapScaler;
import at.zenvebex.mobilescanner.imaging2.CropView;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.model.ScanPage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;

import org.junit.After;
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
public class PictureEditorActivityTest {
	private DocumentDatabase database;
	private ScanDocument document;
	/**
	 * The fixture's stored pages, in document order.
	 */
	private List<ScanPage> pages;
	/**
	 * Set only once start runs; tearDown skips cleanup while it is null.
	 */
	private ActivityController<PictureEditorActivity> controller;
	private PictureEditorActivity activity;

	/** Two pages of 160x16: left half red and right half blue, then a plain grey one. */
	@Before
	public void setUp() throws Exception {
		Device.setUpPhone();
		database = Device.database();
		// Two pages 160 wide; the first is then overwritten with the two-colour picture.
		document = Device.document(database, "doc", 160, 160);
		pages = database.getPages(document.getId());
		Bitmap halves = Bitmap.createBitmap(160, 16, Bitmap.Config.ARGB_8888);
		halves.eraseColor(Color.BLUE);
		// Columns 0 to 79 are painted red over the blue fill.
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 16; y++)
				halves.setPixel(x, y, Color.RED);
		write(pages.get(0), halves);
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/**
	 * Saves the bitmap as a quality-100 JPEG at the page's own path, replacing its picture.
	 */
	private static void write(ScanPage page, Bitmap bitmap) throws Exception {
		FileOutputStream out = new FileOutputStream(page.getPath());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	/**
	 * Opens the editor on the given pages, in order, by passing their ids together with the
	 * document.
	 */
	private void start(ScanPage... edited) {
		long[] ids = new long[edited.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = edited[i].getId();
		controller = Robolectric.buildActivity(PictureEditorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PictureEditorActivity.class)
						.putExtra("PDF_DOC", document).putExtra("PDF_PAGE_IDS", ids)).setup();
		activity = controller.get();
	}

	/** Runs an action of the editor and waits for the image it makes. */
	private Bitmap edit(Runnable action) {
		// The bitmap is compared by identity, so an action that changed pixels in place without
		// producing a new bitmap object would not be seen as done.
		Bitmap before = activity.getBitmap();
		action.run();
		Device.await(() -> activity.getBitmap() != before);
		return activity.getBitmap();
	}

	private static SeekBar slider(AlertDialog dialog, int index) {
		// Sliders sit at every second child of the dialog's layout, so index 0, 1 and 2 read
		// children 0, 2 and 4.
		return (SeekBar) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(index * 2);
	}

	private static void near(int expected, int actual) {
		// Allows a difference of up to 6 per value; for example, 127 accepts anything from 121 to
		// 133.
		assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 6);
	}

	@Test
	public void theFirstPageIsShownScaledToTheScreen() throws Exception {
		// A 1600-pixel-wide page is wider than the screen, so the shown copy is sampled down while
		// the editor keeps the full bitmap.
		Bitmap wide = Bitmap.createBitmap(1600, 40, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.GRAY);
		write(pages.get(1), wide);
		start(pages.get(1));
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		assertEquals(1600, activity.getBitmap().getWidth());
		assertTrue(BitmapScaler.sampleSize > 1);
		// The shown width is the full width divided by the sample size, and it fits within the
		// screen width less the side inset.
		assertEquals((int) (1600 / BitmapScaler.sampleSize), shown.getWidth());
		assertTrue(shown.getWidth() <= PictureEditorActivity.screenWidth - PictureEditorActivity.sideInset);
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.bottom_menu_bar);
		TextView brightness = (TextView) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
		assertEquals(activity.getString(R.string.brightness), brightness.getText().toString());
		// The brightness label in the second group of the bottom bar must fit on one line.
		assertEquals(1, brightness.getLineCount());
	}

	@Test
	public void rotateTurnsThePageByAQuarter() {
		start(pages.get(0));
		// Turning right makes the 160x16 page 16x160.
		Bitmap right = edit(() -> Device.click(activity, R.string.rotate_right));
		assertEquals(16, right.getWidth());
		assertEquals(160, right.getHeight());
		// Turned clockwise, the left (red) half is on top.
		near(255, Color.red(right.getPixel(8, 20)));
		near(255, Color.blue(right.getPixel(8, 140)));
		// Turning left again restores 160x16, with red back on the left.
		Bitmap back = edit(() -> Device.click(activity, R.string.rotate_left));
		assertEquals(160, back.getWidth());
		near(255, Color.red(back.getPixel(10, 8)));
	}

	@Test
	public void sliderDialogsApplyTheirFilterOnOkAndNothingOnCancel() {
		start(pages.get(0));
		Bitmap source = activity.getBitmap();
		// Cancel leaves the very same bitmap object, so no filter ran.
		Device.click(activity, R.string.brightness);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(source, activity.getBitmap());

		Bitmap darker = edit(() -> {
			Device.click(activity, R.string.brightness);
			// Brightness progress 50 halves each channel, so 255 becomes about 127 in both halves.
			slider(ShadowAlertDialog.getLatestAlertDialog(), 0).setProgress(50);
			Device.confirm();
		});
		near(127, Color.red(darker.getPixel(10, 8)));
		near(127, Color.blue(darker.getPixel(150, 8)));

		Bitmap coloured = edit(() -> {
			Device.click(activity, R.string.color_filter);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The colour filter's first slider at 200 doubles red, taking the darkened 127 to 254,
			// and the third slider at 0 removes blue.
			slider(dialog, 0).setProgress(200);
			slider(dialog, 2).setProgress(0);
			Device.confirm();
		});
		// Red doubles back to full, blue drops to nothing.
		near(254, Color.red(coloured.getPixel(10, 8)));
		near(0, Color.blue(coloured.getPixel(150, 8)));
	}

	/** Opens a 160x16 page whose grey is given per column. */
	private void greyPage(IntUnaryOperator greyAt) throws Exception {
		// Fills every column with the one grey value greyAt gives, then writes the picture into
		// page 1 and opens the editor on it.
		Bitmap page = Bitmap.createBitmap(160, 16, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 160; x++) {
			int grey = greyAt.applyAsInt(x);
			for (int y = 0; y < 16; y++)
				page.setPixel(x, y, Color.rgb(grey, grey, grey));
		}
		write(pages.get(1), page);
		start(pages.get(1));
	}

	@Test
	public void contrastStretchesBetweenThePercentilesIntoTheChosenRange() throws Exception {
		// Grey blocks of 0, 100, 150 and 255: 5%, 45%, 45% and 5% of the pixels.
		greyPage(x -> x < 8 ? 0 : x < 80 ? 100 : x < 152 ? 150 : 255);
		// Of the 160 columns, 8 are 0, 72 are 100, 72 are 150 and 8 are 255. Slider 0 at 6 clips
		// 6% at each end, which falls inside the 100 and 150 blocks; slider 1 at 20 sets the low
		// end of the output.
		Bitmap stretched = edit(() -> {
			Device.click(activity, R.string.contrast);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			slider(dialog, 0).setProgress(6);
			slider(dialog, 1).setProgress(20);
			Device.confirm();
		});
		// The outer 6% on each side are clipped: 100 becomes the minimum and 150 the maximum.
		near(20, Color.red(stretched.getPixel(2, 8)));
		// Values at or below the lower percentile land on 20, so 0 and 100 both read 20, while 150
		// and 255 both reach 255.
		near(20, Color.red(stretched.getPixel(40, 8)));
		near(255, Color.red(stretched.getPixel(120, 8)));
		near(255, Color.red(stretched.getPixel(156, 8)));
	}

	@Test
	public void autoContrastStretchesThePageToTheFullRange() throws Exception {
		// The columns form blocks of 40 with greys 90, 110, 140 and 160.
		greyPage(x -> new int[] {90, 110, 140, 160}[x / 40]);
		// Auto contrast maps 90 to 0 and 160 to 255: 110 gives 20/70 of 255, about 73, and 140
		// gives 50/70 of 255, about 182.
		Bitmap auto = edit(() -> Device.click(activity, R.string.auto_contrast));
		near(0, Color.red(auto.getPixel(20, 8)));
		near(73, Color.red(auto.getPixel(60, 8)));
		near(182, Color.red(auto.getPixel(100, 8)));
		near(255, Color.red(auto.getPixel(140, 8)));
	}

	private static MotionEvent touch(int action, float x, float y) {
		// A single-pointer event at (x, y), with the down time and the event time both set to now.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Drags the handle drawn at (x, y) to (toX, toY). */
	private static void drag(CropView frame, int x, int y, int toX, int toY) {
		// A press on the handle, one move to the target and a release make up the drag.
		frame.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		frame.onTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
		frame.onTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
	}

	/** A 640x480 page in quarters: red and green above, blue and yellow below. */
	@Test
	public void cropCutsThePageToTheFrameDrawnOnThePicture() throws Exception {
		// Yellow fill, then three quarters are drawn: i picks column i % 2 and row i / 2, giving
		// red at top left, green at top right and blue at bottom left.
		Bitmap quarters = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		quarters.eraseColor(Color.YELLOW);
		Canvas canvas = new Canvas(quarters);
		Paint paint = new Paint();
		int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < 3; i++) {
			paint.setColor(colours[i]);
			canvas.drawRect(i % 2 * 320, i / 2 * 240, i % 2 * 320 + 320, i / 2 * 240 + 240, paint);
		}
		write(pages.get(1), quarters);
		start(pages.get(1));
		// Crop shows the accept/cancel bar; cancel removes the crop frame, leaving only the image,
		// and brings back the menu bar.
		Device.click(activity, R.string.crop);
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.imageViewContainer);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_accept_cancel_container).getVisibility());
		activity.findViewById(R.id.ok_cancel_menu_btn_cancel).performClick();
		assertEquals(1, container.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_menu_bar).getVisibility());

		// The untouched frame keeps the whole picture.
		Device.click(activity, R.string.crop);
		// OK with the frame untouched keeps the whole 640x480 picture.
		Bitmap whole = edit(() -> activity.findViewById(R.id.ok_cancel_menu_btn_ok).performClick());
		near(640, whole.getWidth());
		near(480, whole.getHeight());

		// A frame inside the red quarter, where the picture is shown once the bars have swapped.
		Device.click(activity, R.string.crop);
		// Idling lets layout run after the bars swap, so the positions read from the image are
		// current.
		shadowOf(Looper.getMainLooper()).idle();
		CropView frame = (CropView) container.getChildAt(1);
		ImageView image = (ImageView) activity.findViewById(R.id.imageView);
		Rect bounds = new Rect();
		image.getHitRect(bounds);
		float[] matrix = new float[9];
		image.getImageMatrix().getValues(matrix);
		// Where the bitmap is drawn: the view's position plus its padding plus the matrix
		// translation.
		int left = image.getLeft() + image.getPaddingLeft() + (int) matrix[Matrix.MTRANS_X];
		int top = image.getTop() + image.getPaddingTop() + (int) matrix[Matrix.MTRANS_Y];
		int width = image.getDrawable().getIntrinsicWidth(), height = image.getDrawable().getIntrinsicHeight();
		// Half the handle icon's width offsets the point where each corner handle is grabbed.
		int handle = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_crop_button).getWidth() / 2;
		// The corners go to 1/16 and 7/16 of the shown picture, inside the red quarter; in the
		// 640x480 source that spans 6/16 of each side, or 240x180.
		drag(frame, bounds.left - handle, bounds.top - handle, left + width / 16, top + height / 16);
		drag(frame, bounds.right - handle, bounds.bottom - handle, left + width * 7 / 16, top + height * 7 / 16);
		// With a sample size above one, the frame drawn on the smaller copy has to map back to the
		// full picture to give 240x180.
		assertTrue(BitmapScaler.sampleSize > 1);
		Bitmap cropped = edit(() -> activity.findViewById(R.id.ok_cancel_menu_btn_ok).performClick());
		near(240, cropped.getWidth());
		near(180, cropped.getHeight());
		for (int corner = 0; corner < 4; corner++) {
			// Checks pixels one in from each corner, with x at 1 or width-2 and y at 1 or
			// height-2; all four must be red.
			int pixel = cropped.getPixel(corner % 2 * (cropped.getWidth() - 3) + 1, corner / 2 * (cropped.getHeight() - 3) + 1);
			near(255, Color.red(pixel));
			near(0, Color.green(pixel) + Color.blue(pixel));
		}
	}

	@Test
	public void acceptSavesTheEditIntoThePageThenShowsTheNext() throws Exception {
		// Two pages are opened; page 0 is turned, then accept saves it and moves on to page 1.
		start(pages.get(0), pages.get(1));
		// The stored thumbnail is read first so its change can be seen.
		byte[] thumbnail = database.getPageImage(pages.get(0).getId());
		edit(() -> Device.click(activity, R.string.rotate_right));
		Bitmap next = edit(() -> Device.click(activity, R.string.accept));
		// Page 1 as made by the fixture is 40 high, so a height of 40 shows the second page is
		// loaded.
		assertEquals(40, next.getHeight());
		Bitmap saved = BitmapFactory.decodeFile(pages.get(0).getPath());
		assertEquals(16, saved.getWidth());
		assertEquals(160, saved.getHeight());
		assertFalse(Arrays.equals(thumbnail, database.getPageImage(pages.get(0).getId())));
		// The document's PDF now begins with the turned page, 16 wide.
		assertEquals(16, Device.pdfImageWidths(database.makePdf(document)).get(0).intValue());

		// The second page was not edited: nothing is saved over it and the editor closes at once.
		Device.click(activity, R.string.accept);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesWithoutSaving() {
		start(pages.get(0));
		// The turn is made, but back discards it: the file still holds the 160-wide picture.
		edit(() -> Device.click(activity, R.string.rotate_right));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(160, BitmapFactory.decodeFile(pages.get(0).getPath()).getWidth());
	}

	@Test
	public void aPageThatCannotBeReadTakesTheErrorPath() {
		// Page 1's file is deleted, so moving to it after accepting the unedited page 0 cannot
		// load a picture.
		new File(pages.get(1).getPath()).delete();
		start(pages.get(0), pages.get(1));
		Device.click(activity, R.string.accept);
		// The first page's picture was recycled: the editor holds none for the filters.
		assertNull(activity.getBitmap());
		Device.click(activity, R.string.brightness);
		Device.confirm();
		// Confirming a filter with no picture leads to the editor finishing.
		Device.await(activity::isFinishing);
	}
}
