/*
 * Hides the soft keyboard when Enter is pressed in a settings field.
 */
package at.zenvebex.mobilescanner;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SettingsKeyListener implements View.OnKeyListener {
	final SettingsActivity activity;

	SettingsKeyListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Enter is consumed on both key down and key up. Other keys return false and pass on.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			((InputMethodManager) this.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		return false;
	}
}
