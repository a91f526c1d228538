package at.zenvebex.mobilescanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import at.zenvebex.mobilescanner.activity.BaseActivity;
import at.zenvebex.mobilescanner.db.DocumentDatabase;
import at.zenvebex.mobilescanner.imaging.BrightnessFilter;
import at.zenvebex.mobilescanner.imaging.ColorLevelsFilter;
import at.zenvebex.mobilescanner.imaging.ContrastFilter;
import at.zenvebex.mobilescanner.imaging.ImageResultCallback;
import at.zenvebex.mobilescanner.imaging.ImageSource;
import at.zenvebex.mobilescanner.imaging.RotateFilter;
import at.zenvebex.mobilescanner.imaging.SaveImageTask;
import at.zenvebex.mobilescanner.imaging2.BitmapScaler;
import at.zenvebex.mobilescanner.imaging2.CropView;
import at.zenvebex.mobilescanner.imaging2.DialogHelper;
import at.zenvebex.mobilescanner.imaging2.ImageStorage;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.util.DecodeOptions;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Page/Picture Editor. <br>
 * 
 * Purpose: This class handles the changes in the Picture that the User made.
 * 
 * 
 */
public class PictureEditorActivity extends BaseActivity implements
		ImageResultCallback, ImageSource {

	// Display Infos info
	public static int screenWidth = 0;
	/**
	 * Shared by every editor instance and rewritten by updateDisplayMetrics on each create and
	 * configuration change.
	 */
	public static int screenHeight = 0;
	public static float screenDensity = 0f;

	// Inset settings
	public static int bottomInset = 0;
	/**
	 * Pixel sizes set in onCreate from 128 dp and 32 dp; at density 2.0 that is 256 and 64 pixels.
	 * getPreviewBitmap subtracts them from the screen size.
	 */
	public static int sideInset = 0;

	/**
	 * Document PDF file
	 */
	private ScanDocument document;

	/**
	 * Page list
	 */
	private List pageIds;
	/**
	 * Holds Long page ids. Index 0 is always the page being edited; it is removed once that page
	 * is accepted or skipped, and the editor finishes when the list is empty.
	 */
	private ImageView imageView;

	/**
	 * Bitmap of the current page
	 */
	private Bitmap sourceBitmap = null;

	/**
	 * Bitmap of the ImageView
	 */
	private Bitmap previewBitmap = null;

	/**
	 * Storage for the File which is currently Edited
	 */
	private File savedFile = null;

	/**
	 * Main Layout and Menus
	 */
	FrameLayout imageContainer;
	View acceptCancelContainer;
	View bottomMenuBar;

	/**
	 * The helper class to generate the menus/dialogs
	 */
	private DialogHelper editMenu;

	// ------------------------------------------------------ FILTER METHODS

	/**
	 * Apply gamma value to bitmap (Brightness)
	 * 
	 * @param scale
	 *            Percent change
	 */
	void applyGamma(double scale) {
		// Filters run asynchronously and report back through onImageReady or onImageError, so the
		// result is not available when this returns.
		BrightnessFilter filter = new BrightnessFilter(getActivity(), scale);
		filter.setListener(this);
		filter.execute();
	}

	/**
	 * Apply color balance to bitmap (Color)
	 * 
	 * @param red
	 *            - red level value
	 * @param green
	 *            - green level value
	 * @param blue
	 *            - blue level value
	 */
	void applyColorBalance(double red, double green, double blue) {
		ColorLevelsFilter filter = new ColorLevelsFilter(getActivity(), red,
				green, blue);
		filter.setListener(this);
		filter.execute();
	}

	/**
	 * Rotate Active Page
	 * 
	 * @param angleDegree
	 */
	private void rotatePage(int angleDegree) {
		RotateFilter filter = new RotateFilter(getActivity(), angleDegree);
		filter.setListener(this);
		filter.execute();
	}

	/**
	 * Apply autocontrast values to the selected Page
	 * 
	 * @param percent
	 *            percent of the darkest and brightest pixels left out
	 * @param min
	 *            lowest output value
	 * @param max
	 *            highest output value
	 */
	void applyAutoContrast(int percent, int min, int max) {
		// Execute Autocontrast when a page is loaded
		if (hasPagesSelected()) {
			// The constructor takes min, max, percent, which is a different order from this
			// method's parameters.
			ContrastFilter filter = new ContrastFilter(getActivity(),
					min, max, percent);
			filter.setListener(this);
			filter.execute();
		}
	}

	// ------------------------------------------------------ AUX METHODS

	/**
	 * Load a page to the Preview
	 * 
	 * @param id
	 */
	private void loadPage(long id) {
		try {
			// Recycle old bitmaps; the new page has no edit yet
			recycleSourceBitmap();
			savedFile = null;
			String path = database.getPageContent(id);

			// If the page has no readable file, sourceBitmap stays null and the image view keeps
			// whatever it showed before.
			if (path != null && new File(path).exists()) {
				DecodeOptions opt = new DecodeOptions();
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opt.inPurgeable = true;
				sourceBitmap = BitmapFactory.decodeFile(path, opt);

				imageView.setImageBitmap(refreshPreviewBitmap());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Color dialog for bitmap color balance
	 */
	private void showColorDialog() {
		if (hasPagesSelected() == true) {
			// Create the dialog
			getEditMenu()
					.showColorDialog(
							getString(R.string.color_filter),
							null,
							new PictureEditorQuadListener(this));
		}
	}

	/**
	 * Test if there are any pages to edit
	 * 
	 * @return
	 */
	private boolean hasPagesSelected() {
		boolean ret = true;
		// Null and empty lists are both treated as no selection and show a toast.
		if (pageIds == null || pageIds.size() == 0) {
			ret = false;
			Toast.makeText(this, "Please select an PDF Page first!", Toast.LENGTH_SHORT).show();
		}
		return ret;
	}

	/**
	 * Destroy the currently selected bitmap
	 */
	private void recycleSourceBitmap() {
		if (sourceBitmap != null) {
			try {
				sourceBitmap.recycle();
			} catch (Exception e) {
				Log.d("Recycling", "Recycling Failed: " + e.getMessage());
			}
			sourceBitmap = null;
		}
	}

	// ------------------------------------------------------ IMAGE
	// INTERACTION
	// METHODS
	/**
	 * @see ImageResultCallback
	 */
	@Override
	public void onImageReady(Bitmap image, File file) {
		// A result counts only with both a bitmap and an existing file. Anything else drops the
		// current page and moves on, as a skip would.
		if (file != null && file.exists() && image != null) {
			// New Bitmap
			sourceBitmap = image;
			savedFile = file;
			// Draw it and Correct the preview size (pre settings missing)
			imageView.setImageBitmap(refreshPreviewBitmap());
		} else {
			// Drop the finished head page, then load the next one or close the editor when none
			// are left.
			if (pageIds != null && pageIds.size() > 0)
				pageIds.remove(0);
			if (pageIds != null && pageIds.size() > 0) {
				loadPage((Long) pageIds.get(0));
			} else {
				// Recycle source bitmap
				recycleSourceBitmap();
				finish();
			}
		}
	}

	/**
	 * Accept/save current Bitmap to the first selected element
	 * 
	 * @see ImageResultCallback
	 */
	@Override
	public void acceptClick(View view) {
		// savedFile is set only by a successful filter result, so this branch saves the latest
		// edit over the page at the head of the list.
		if (savedFile != null) {
			SaveImageTask task = new SaveImageTask(this,
					savedFile.getAbsolutePath(), (Long) pageIds.get(0));
			task.setListener(this);
			task.execute();
		} else {
			// Jump out
			if (pageIds != null && pageIds.size() > 0)
				pageIds.remove(0);
			if (pageIds != null && pageIds.size() > 0) {
				loadPage((Long) pageIds.get(0));
			} else {
				// Recycle source bitmap
				recycleSourceBitmap();
				finish();
			}
		}
	}

	/**
	 * Change the Contrast depending on the spectrum of the color
	 * 
	 * @param view
	 */
	public void autoContrastAction(View view) {
		if (view != null) {
			// Correct Contrast
			applyAutoContrast(3, 0, 255);
		}
	}

	/**
	 * Change the Brightness
	 * 
	 * @param view
	 */
	public void brightnessAction(View view) {
		if (view != null) {
			// Show Brightness Scale dialog
			showBrightnessDialog();
		}
	}

	/**
	 * Change Colour
	 * 
	 * @param view
	 */
	public void colorAction(View view) {
		if (view != null) {
			// Show color dialog
			showColorDialog();
		}
	}

	/**
	 * Change the Contrast of a Picture
	 * 
	 * @param view
	 */
	public void contrastAction(View view) {
		if (view != null) {
			// Show the contrast dialog
			getEditMenu()
					.showRangeDialog(
							"Change contrast",
							"Percent is ignored in the /Max search",
							new PictureEditorRangeListener(this));
		}
	}

	// ------------------------------------------------------ DISPLAY METRIC
	// METHODS
	/**
	 * Display metrics refresh (on rotation etc...)
	 */
	@SuppressLint("NewApi")
	protected void updateDisplayMetrics() {
		// Display Infos
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Point size = new Point();
			WindowManager w = getWindowManager();
			w.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			Display d = getWindowManager().getDefaultDisplay();
			screenWidth = d.getWidth();
			screenHeight = d.getHeight();
		}

		// Get device density
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		PictureEditorActivity.screenDensity = metrics.density;
	}

	// ------------------------------------------------------ BRIGHTNESS
	// DIALOG
	// METHODS
	/**
	 * Create the brightness dialog
	 */
	public void showBrightnessDialog() {
		// Create the dialog
		if (hasPagesSelected() == true) {
			getEditMenu().showBrightnessDialog(
					getString(R.string.brightness), null,
					new PictureEditorBrightnessListener(this));
		}
	}

	// ------------------------------------------------------ BITMAP TOOLS
	// METHODS
	/**
	 * Reset the preview Bitmap
	 * 
	 */
	public Bitmap refreshPreviewBitmap() {
		// Dropping the cached preview forces getPreviewBitmap to rescale from the current source
		// bitmap.
		previewBitmap = null;
		return getPreviewBitmap();
	}

	/**
	 * Scale the source Bitmap to the Preview Bitmap
	 * 
	 * @return the (resized) preview bitmap
	 */
	public Bitmap getPreviewBitmap() {
		// If no preview exists create one
		if (previewBitmap == null && sourceBitmap != null) {
			// The target box is the screen minus the insets. On a 1080 x 1920 screen at density 3,
			// the insets are 96 and 384, giving a 984 x 1536 box.
			previewBitmap = BitmapScaler.scaleBitmap(sourceBitmap, screenWidth
					- PictureEditorActivity.sideInset, screenHeight
					- PictureEditorActivity.bottomInset);

			Rect margins = new Rect();
			imageView.getHitRect(margins);
		}
		// Return current preview
		return previewBitmap;
	}

	// ------------------------------------------------------ GETTERS/SETTERS

	/**
	 * @return the activity
	 */
	public PictureEditorActivity getActivity() {
		return this;
	}

	/**
	 * @return the editMenu
	 */
	public DialogHelper getEditMenu() {
		return editMenu;
	}

	/**
	 * @return sourceBitmap
	 */
	@Override
	public Bitmap getBitmap() {
		return sourceBitmap;
	}

	/**
	 * Return the document database
	 */
	@Override
	public DocumentDatabase getDatabase() {
		return database;
	}

	/**
	 * Return the scanDocument
	 */
	@Override
	public ScanDocument getScanDocument() {
		return document;
	}

	/**
	 * Return the target width
	 */
	@Override
	public int getTargetWidth() {
		return targetWidth;
	}

	/**
	 * Return the target height
	 */
	@Override
	public int getTargetHeight() {
		return targetHeight;
	}

	// ------------------------------------------------------ LIFE CYCLE METHODS

	/**
	 * Apply orientation changes
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refresh settings
		updateDisplayMetrics();
	}

	/**
	 * Initial create Act.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout
		setContentView(R.layout.picture_editor);

		// Read the document and the page ids
		Bundle extras = getIntent().getExtras();
		// Both extras are required; without them, or with a null id array, pageIds stays null and
		// the activity finishes below.
		if (extras != null && extras.containsKey("PDF_DOC")
				&& extras.containsKey("PDF_PAGE_IDS")) {
			document = (ScanDocument) extras.get("PDF_DOC");
			long[] ids = (long[]) extras.get("PDF_PAGE_IDS");
			if (ids != null) {
				pageIds = new ArrayList();
				for (long i : ids) {
					pageIds.add(Long.valueOf(i));
				}
			}
		}

		// Checks if there are Pages in the PDF
		if (document != null && pageIds != null) {
			// Display metrics again to be sure
			updateDisplayMetrics();

			// Margins
			PictureEditorActivity.bottomInset = (int) DisplayUtils.dpToPixels(this, 128);
			PictureEditorActivity.sideInset = (int) DisplayUtils.dpToPixels(this, 32);

			// Image Preview
			imageContainer = (FrameLayout) findViewById(R.id.imageViewContainer);
			imageView = (ImageView) findViewById(R.id.imageView);
			// CENTER does no scaling of its own, so the preview is pre-scaled to fit instead.
			imageView.setScaleType(ImageView.ScaleType.CENTER);

			// Bars INCL header
			acceptCancelContainer = findViewById(R.id.bottom_accept_cancel_container);
			bottomMenuBar = findViewById(R.id.bottom_menu_bar);

			// init memory for the edit dialog
			editMenu = new DialogHelper(this);

			// First Page
			loadPage((Long) pageIds.get(0));
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the image output directory whenever the editor is destroyed, whether or not edits
		// were saved.
		ImageStorage.clearOutputDirectory(this);
		super.onDestroy();
	}

	/**
	 * Back press
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back closes the editor without saving the current edit; every other key goes to the
		// default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			result = super.onKeyDown(keyCode, event);
		} else {
			// Recycle source bitmap
			recycleSourceBitmap();
			// Just close yourself
			finish();
			result = true;
		}

		return result;
	}

	/**
	 * Restore the instance
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only the source bitmap is restored; the page list and savedFile come from onCreate.
		if (savedInstanceState != null) {
			// restore source bitmap
			sourceBitmap = savedInstanceState.getParcelable("bitmap");
			// Update shown preview image
			imageView.setImageBitmap(getPreviewBitmap());
		}
	}

	/**
	 * Save current image
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putParcelable("bitmap",
					sourceBitmap);
	}

	/**
	 * Close the editor
	 */
	@Override
	public void onImageError() {
		finish();
	}

	/**
	 * @return the context of the editor
	 */
	@Override
	public Context getContext() {
		return getActivity();
	}

	/**
	 * Rotate the active page to left
	 * 
	 * @param view
	 */
	public void rotateLeftAction(View view) {
		if (view != null) {
			rotatePage(-90);
		}
	}

	/**
	 * Rotate the active page to right
	 * 
	 * @param view
	 */
	public void rotateRightAction(View view) {
		if (view != null) {
			rotatePage(90);
		}
	}

	/**
	 * Crop the Picture
	 * 
	 * @param view
	 *            the clicked view
	 */
	public void startCrop(View view) {
		if (view != null) {
			if (hasPagesSelected() == true) {
				Rect margins = new Rect();
				imageView.getHitRect(margins);
				// The crop view is laid over the image, and the bottom menu is swapped for the
				// accept/cancel bar until one of the two listeners handles it.
				CropView cropView = new CropView(this, margins);
				// Set this to the container
				imageContainer.addView(cropView);
				// Menu visibility
				bottomMenuBar.setVisibility(View.GONE);
				acceptCancelContainer.setVisibility(View.VISIBLE);

				// Cropping Buttons enable
				ImageButton proceed = (ImageButton) findViewById(R.id.ok_cancel_menu_btn_ok);
				ImageButton abort = (ImageButton) findViewById(R.id.ok_cancel_menu_btn_cancel);

				// Create listeners
				proceed.setOnClickListener(new PictureEditorApplyListener(this,
						cropView));
				abort.setOnClickListener(new PictureEditorCancelListener(this,
						cropView));
			}
		}
	}
}
