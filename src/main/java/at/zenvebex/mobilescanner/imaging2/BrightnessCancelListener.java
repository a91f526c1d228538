/*
 * Handles the brightness dialog's negative button by cancelling the dialog, so no brightness
 * callback fires; the helper reference is kept but unused.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.DialogInterface;

class BrightnessCancelListener implements android.content.DialogInterface.OnClickListener {
	
    final DialogHelper helper;

    BrightnessCancelListener(DialogHelper dialoghelper) {
        helper = dialoghelper;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
