/*
 * Builds a PDF of the current document so it can be shared, or asks the user to take a picture
 * first when no document exists.
 */
package at.zenvebex.mobilescanner;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import at.zenvebex.mobilescanner.pdf.PdfTask;

class SendClickListener implements View.OnClickListener {
	final CameraActivity activity;

	SendClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// Clicks are ignored while canCapture is false, which lasts from a capture until its save
		// finishes.
		if (!this.activity.canCapture)
			return;
		if (this.activity.currentDocument != null) {
			// Only one PdfTask runs at a time. A click during a running build does nothing.
			if ((this.activity.pdfTask == null)
					|| (this.activity.pdfTask.getStatus() != AsyncTask.Status.RUNNING)) {

				this.activity.pdfTask = new PdfTask(this.activity,
						this.activity.currentDocument,
						new SendPdfCallback(this));
				this.activity.pdfTask.execute();
			}
			
		} else {
			Toast toast = Toast.makeText(this.activity.getBaseContext(),
					R.string.please_snapshot_one_picture, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
