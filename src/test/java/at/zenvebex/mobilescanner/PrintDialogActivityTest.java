/*
 * Checks the print dialog screen under Robolectric, from the document it is given to the scan it
 * asks for. A PDF written to app storage is handed in by intent with its type and title, and the
 * activity loads the cloud print dialog page in its WebView. When that page finishes, the activity
 * hands the document to the page through a javascript: call and an interface object. The test then
 * drives the WebView client to intercept a scanner link and checks the scan request it starts for
 * a result. It feeds back two scan results and checks that only one starting with the dialog
 * address is loaded.
 */
package at.zenvebex.mobilescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PrintDialogActivityTest {
	private static final String DIALOG = "https://www.google.com/cloudprint/dialog.html";

	@Test
	public void theLoadedDialogPageGetsTheDocumentAndCanAskForAScan() throws Exception {
		// The PDF is placed in the app's files directory so the activity can read it through the
		// file URI set on the intent.
		File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scan.pdf");
		byte[] content = "%PDF-1.4 test".getBytes();
		Device.write(pdf.getPath(), content);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintDialogActivity.class)
				.setDataAndType(Uri.fromFile(pdf), "application/pdf").putExtra("title", "scan");
		PrintDialogActivity activity = Robolectric.buildActivity(PrintDialogActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// Setup alone must load the dialog page; every later step hangs off that page finishing.
		assertEquals(DIALOG, shadowOf(web).getLastLoadedUrl());

		// Robolectric's WebView fetches nothing: the page's load ends as the client hears it.
		shadowOf(web).getWebViewClient().onPageFinished(web, DIALOG);
		// Once the page has finished, the last URL is a javascript: call into the page's
		// printDialog object rather than a new page.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:printDialog.setPrintDocument("));
		PrintDialogHolder dialog = (PrintDialogHolder) shadowOf(web).getJavascriptInterface("AndroidPrintDialog");
		assertEquals("application/pdf", dialog.getType());
		assertEquals("scan", dialog.getTitle());
		// The content is Base64 text and must decode back to exactly the bytes written to the
		// file.
		assertArrayEquals(content, Base64.decode(dialog.getContent(), Base64.DEFAULT));

		// A true result means the client handles the scanner link itself instead of letting the
		// WebView navigate to it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://zxing.appspot.com/scan"));
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		assertEquals(0x100CF, scan.requestCode);
		// The URL loaded before any result is kept, so the next assertion shows that a result
		// outside the dialog address loads nothing.
		String before = shadowOf(web).getLastLoadedUrl();
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://elsewhere.example/"));
		assertEquals(before, shadowOf(web).getLastLoadedUrl());
		// A result that begins with the dialog address, such as DIALOG + "?printer=1", is loaded
		// unchanged.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", DIALOG + "?printer=1"));
		assertEquals(DIALOG + "?printer=1", shadowOf(web).getLastLoadedUrl());
	}
}
