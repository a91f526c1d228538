/*
 * Shares the generated PDF from the detail screen once its path is ready. A null path does
 * nothing.
 */
package at.zenvebex.mobilescanner;

import at.zenvebex.mobilescanner.pdf.PdfPathCallback;

class PdfDetailCallback implements PdfPathCallback {
	final PDFFileDetailActivity activity;

	PdfDetailCallback(PDFFileDetailActivity activity) {
		this.activity = activity;
	}

	public void onPdfPathReady(String path) {
		if (path != null)
			this.activity.shareFile(path);
	}
}
