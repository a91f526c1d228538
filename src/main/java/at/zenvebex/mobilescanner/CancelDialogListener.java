/*
 * Dialog button handler that closes its dialog with cancel, so any cancel listener set on the
 * dialog also runs.
 */
package at.zenvebex.mobilescanner;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final PDFFileListActivity activity;

	CancelDialogListener(PDFFileListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
