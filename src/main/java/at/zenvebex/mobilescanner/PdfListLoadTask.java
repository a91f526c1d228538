/*
 * Reads every document from the database off the UI thread. Then, on the UI thread, it replaces
 * the activity's document list and refreshes it.
 */
package at.zenvebex.mobilescanner;

import android.os.AsyncTask;

import at.zenvebex.mobilescanner.model.ScanDocument;

import java.util.List;

class PdfListLoadTask extends AsyncTask<Void, Void, Void> {
	final PDFFileListActivity activity;
	private List<ScanDocument> files;

	PdfListLoadTask(PDFFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void[] params) {
		this.files = this.activity.database.getAllDocuments();
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		this.activity.documents.clear();
		// A null result leaves the activity's list empty. The temporary list is cleared once its
		// items are copied.
		if (this.files != null) {
			this.activity.documents.addAll(files);
			files.clear();
		}
		this.activity.refreshDocumentList();
	}
}
