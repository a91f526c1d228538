/*
 * Clears any error shown on a text field when an editor action fires, and returns false so the
 * action's default handling still runs.
 */
package at.zenvebex.mobilescanner;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorErrorClearListener implements TextView.OnEditorActionListener {
    final PDFFileListActivity activity;

    EditorErrorClearListener(PDFFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        textView.setError(null);
        return false;
    }
}
