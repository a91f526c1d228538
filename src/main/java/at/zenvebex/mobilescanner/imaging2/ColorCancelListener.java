/*
 * Handles the color dialog's negative button by cancelling the dialog, so no color callback fires;
 * the helper reference is kept but unused.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.DialogInterface;

class ColorCancelListener implements android.content.DialogInterface.OnClickListener {
	
    final DialogHelper helper;

    ColorCancelListener(DialogHelper dialoghelper) {
        helper = dialoghelper;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
