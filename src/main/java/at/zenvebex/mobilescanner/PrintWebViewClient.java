package at.zenvebex.mobilescanner;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the document to the print dialog page once it has loaded, and starts the barcode scan
 * the page asks for; onActivityResult of the activity takes its result.
 */
class PrintWebViewClient extends WebViewClient {
	private static final String SCAN_URL = "http://zxing.appspot.com/scan";

	final PrintDialogActivity activity;

	PrintWebViewClient(PrintDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links to the scan page never load in the view. A QR scan starts instead, and the view
		// stays on its page.
		if (url.startsWith(SCAN_URL)) {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			// The scan result comes back to the activity under this request code.
			activity.startActivityForResult(intent, 0x100CF);
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (PrintDialogActivity.isPrintDialogUrl(url)) {
			// Runs only on the print dialog page. Its script reads the type, the title and the
			// base64 content from window.AndroidPrintDialog.
			view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
					+ "window.AndroidPrintDialog.getType(),window.AndroidPrintDialog.getTitle(),"
					+ "window.AndroidPrintDialog.getContent(),'base64'))");
		}
	}
}
