/*
 * Dialog button listener that only dismisses the dialog whose button was clicked, whatever the
 * button index.
 */
package at.zenvebex.mobilescanner;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final PDFFileDetailActivity activity;

    DismissClickListener(PDFFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
