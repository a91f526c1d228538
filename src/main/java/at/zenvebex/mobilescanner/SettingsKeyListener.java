package at.zenvebex.mobilescanner;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when Enter is pressed and consumes that key.
 */
class SettingsKeyListener implements View.OnKeyListener {
	final SettingsActivity activity;

	SettingsKeyListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// 66 is KEYCODE_ENTER
		if (keyCode == 66) {
			((InputMethodManager) this.activity
					.getSystemService("input_method"))
					.hideSoftInputFromWindow(view.getWindowToken(), 2);
			return true;
		}
		// Returns false for other keys so normal handling still applies.
		return false;
	}
}
