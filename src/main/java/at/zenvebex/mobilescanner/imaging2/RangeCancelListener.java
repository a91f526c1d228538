/*
 * Handles the range dialog's negative button by cancelling the dialog, so no range callback fires;
 * the helper reference is kept but unused.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.DialogInterface;

class RangeCancelListener implements android.content.DialogInterface.OnClickListener {
	
    final DialogHelper helper;

    RangeCancelListener(DialogHelper dialoghelper) {
        helper = dialoghelper;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
