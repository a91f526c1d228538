/*
 * Shares the finished PDF and drops the current document, so the next saved picture starts a new
 * document.
 */
package at.zenvebex.mobilescanner;

import at.zenvebex.mobilescanner.pdf.PdfPathCallback;

class SendPdfCallback implements PdfPathCallback {
	final SendClickListener listener;

	SendPdfCallback(SendClickListener listener) {
		this.listener = listener;
	}

	public void onPdfPathReady(String path) {
		if (path != null) {
			this.listener.activity.shareFile(path);
			this.listener.activity.currentDocument = null;
		}
	}
}
