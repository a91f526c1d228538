package at.zenvebex.mobilescanner;

import at.zenvebex.mobilescanner.pdf.PdfPathCallback;

class SnapshotSavedCallback implements PdfPathCallback {
	final SnapshotClickListener snapshotListener;

	SnapshotSavedCallback(SnapshotClickListener listener) {
		this.snapshotListener = listener;
	}

	/**
	 * A null path means no PDF was produced. The document is kept in that case so it can be
	 * retried.
	 */
	public void onPdfPathReady(String path) {
		if (path != null) {
			this.snapshotListener.activity.shareFile(path);
			// Clears the document after opening it, so the next capture starts a new one.
			this.snapshotListener.activity.currentDocument = null;
		}
	}
}
