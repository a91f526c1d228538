/*
 * Closes its dialog through cancel rather than dismiss, which also runs any cancel listener the
 * dialog has.
 */
package at.zenvebex.mobilescanner;

import android.content.DialogInterface;

class CancelOnClickListener implements DialogInterface.OnClickListener {
	final PDFFileListActivity activity;

	CancelOnClickListener(PDFFileListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
