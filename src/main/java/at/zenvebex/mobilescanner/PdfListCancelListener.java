/*
 * Click listener that cancels the AlertDialog passed to its constructor, whichever view was
 * clicked.
 */
package at.zenvebex.mobilescanner;

import android.app.AlertDialog;
import android.view.View;

class PdfListCancelListener implements android.view.View.OnClickListener
{
	final PDFFileListActivity activity;
	final AlertDialog dialog;
	
	PdfListCancelListener(PDFFileListActivity activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		// cancel, unlike dismiss, also runs the dialog's cancel listener if one is set.
		dialog.cancel();
	}
}
