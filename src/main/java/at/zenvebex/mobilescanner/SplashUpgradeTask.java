/*
 * Runs behind the splash screen. On the first run of this version it shows a loading view and
 * opens the database once. It waits while DocumentDatabase reports creation, showing its progress,
 * then marks the first run done and opens the camera screen.
 */
package at.zenvebex.mobilescanner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import at.zenvebex.mobilescanner.db.DocumentDatabase;

class SplashUpgradeTask extends AsyncTask<Void, Integer, Void> {
	final SplashScreenActivity activity;
	/**
	 * Read from preferences in onPreExecute before doInBackground uses it. It is true when the
	 * flag is absent.
	 */
	private boolean hasUpgrade;

	SplashUpgradeTask(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void[] params) {
		// An interruption or any other exception ends the wait early, and the task still moves on.
		try {
			if (hasUpgrade) {
				// Access the database once on the first run of this version
				this.activity.database.documentExists("abc");
				Thread.sleep(100);
			}
			if (DocumentDatabase.creating) {
				// Polls every 100 ms and publishes the progress value on each pass. Without
				// creation in progress it waits 500 ms instead.
				while (DocumentDatabase.creating) {
					Thread.sleep(100);
					publishProgress(DocumentDatabase.progress);
				}

			} else {
				Thread.sleep(500);
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		SharedPreferences.Editor editor = this.activity.preferences.edit();
		editor.putBoolean("THE_FIRST_VERISON_2_8_RUNNING_TIME", false);
		editor.commit();
		if (this.activity.loadingView != null) {
			this.activity.loadingView.setVisibility(View.GONE);
		}
		// The flag is committed as false first, so later launches skip the upgrade step. The
		// splash finishes before the camera activity starts.
		this.activity.finish();
		Intent intent = new Intent(this.activity, CameraActivity.class);
		activity.startActivity(intent);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		hasUpgrade = activity.preferences.getBoolean(
				"THE_FIRST_VERISON_2_8_RUNNING_TIME", true);
		if (hasUpgrade && this.activity.loadingView != null) {
			this.activity.loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.e("onProgressUpdate", String.valueOf(values[0]));
		if (activity.loadingText != null) {
			// For example, progress 42 shows the upgrading text followed by " 42%".
			activity.loadingText.setText(String.format("%s %d%%",
					activity.getString(R.string.upgrading), values[0]));
		}
	}

}
