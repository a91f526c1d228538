/*
 * Confirm handler that deletes the chosen documents from the database and then reloads the
 * document list.
 */
package at.zenvebex.mobilescanner;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final PDFFileListActivity activity;
	final List documents;

	DeleteConfirmListener(PDFFileListActivity activity, List documents) {
		this.activity = activity;
		this.documents = documents;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The delete runs synchronously on the UI thread before any reload starts, so the new load
		// reads the table without these documents.
		this.activity.database.deleteDocuments(this.documents);

		// A load that is still running may already hold the old rows. It is cancelled so that a
		// cancelled AsyncTask never delivers its stale result.
		if ((this.activity.listLoadTask != null)
				&& (this.activity.listLoadTask.getStatus() == AsyncTask.Status.RUNNING)) {
			this.activity.listLoadTask.cancel(true);
			this.activity.listLoadTask = null;
		}

		this.activity.listLoadTask = new PdfListLoadTask(this.activity);
		this.activity.listLoadTask.execute();
	}
}
