package at.zenvebex.mobilescanner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PrintDialogActivity extends Activity {
	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

	Intent launchIntent;
	private WebView webView;

	/**
	 * Check that a url points to the host of the print dialog over https
	 */
	static boolean isPrintDialogUrl(String url) {
		// A null url is never accepted.
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		Uri dialog = Uri.parse(PRINT_DIALOG_URL);
		// Requires https and the same host as the print dialog. The path is not checked, so any
		// page on that host passes.
		return "https".equalsIgnoreCase(uri.getScheme())
				&& dialog.getHost().equalsIgnoreCase(uri.getHost());
	}
	
	/**
	 * Catch Scan intent at activity result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Only a scan result from this request code that passes the host check is loaded into the
	    // web view.
	    if (requestCode == 0x100CF && resultCode == RESULT_OK && intent != null) {
	        String contents = intent.getStringExtra("SCAN_RESULT");            
	        if (isPrintDialogUrl(contents)) {
	            webView.loadUrl(contents);
	        }
	    }
	}
	
	/**
	 * Bootstrap web view
	 * @see android.app.Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_dialog);
		webView = (WebView) findViewById(R.id.webview);

		// Launch intent data
		launchIntent = getIntent();

		// Enable javascript in WebView.
		WebSettings settings = webView.getSettings();
		// JavaScript is on because the dialog page talks to the app through the injected interface
		// below.
		settings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new PrintWebViewClient(this));

		// Inject property to web page.
		webView.addJavascriptInterface(new PrintDialogHolder(this),
				"AndroidPrintDialog");

		// Load cloudprint web dialog.
		webView.loadUrl(PRINT_DIALOG_URL);
	}
}
