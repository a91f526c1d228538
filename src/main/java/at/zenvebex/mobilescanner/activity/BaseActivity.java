package at.zenvebex.mobilescanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import at.zenvebex.mobilescanner.SettingsActivity;
import at.zenvebex.mobilescanner.db.DocumentDatabase;
import at.zenvebex.mobilescanner.pdf.PdfTask;
import at.zenvebex.mobilescanner.util.DisplayUtils;

/**
 * Base of the app's screens: the document database, the default preferences, the running PDF task
 * and the size of the scaled page images stored in the database.
 */
public class BaseActivity extends Activity {
	public DocumentDatabase database;

	public SharedPreferences preferences;

	public PdfTask pdfTask;

	/** Scaled page images are a square of 120 dp, like the thumbnails of the first-run import. */
	public int targetWidth, targetHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Each screen opens its own database helper, with this activity as its context.
		database = new DocumentDatabase(this);
		// The size in pixels depends on the density: 120 dp is 240 px at a density of 2, or 360 px
		// at 3.
		targetWidth = targetHeight = (int) DisplayUtils.dpToPixels(this, 120);
	}

	/**
	 * The header's accept button; screens with a selection override it.
	 */
	public void acceptClick(View view) {
		// Without a selection, accepting just closes the screen.
		finish();
	}

	/**
	 * The header's menu button opens the settings.
	 */
	public void menuClick(View view) {
		startActivity(new Intent(this, SettingsActivity.class));
	}
}
