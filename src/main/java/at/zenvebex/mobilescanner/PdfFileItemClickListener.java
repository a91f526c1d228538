/*
 * Opens the tapped document from the document list for editing.
 */
package at.zenvebex.mobilescanner;

import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.mobilescanner.model.ScanDocument;

class PdfFileItemClickListener implements AdapterView.OnItemClickListener {
	final PDFFileListActivity activity;

	PdfFileItemClickListener(PDFFileListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The position indexes activity.documents directly, so adapter rows must keep that list's
		// order, as PdfListBuildTask builds them.
		ScanDocument document = this.activity.documents.get(position);
		this.activity.editDocument(document);
	}
}
