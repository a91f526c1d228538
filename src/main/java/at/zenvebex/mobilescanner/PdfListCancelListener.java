package at.zenvebex.mobilescanner;

import android.app.AlertDialog;
import android.view.View;

class PdfListCancelListener implements android.view.View.OnClickListener
{
	final PDFFileListActivity activity;
	final AlertDialog dialog;
	
	PdfListCancelListener(PDFFileListActivity pdffilelistactivity, AlertDialog alertdialog)
	{
		activity = pdffilelistactivity;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.cancel();
	}
}
