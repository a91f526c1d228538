package at.zenvebex.mobilescanner;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The "AndroidPrintDialog" interface of the print dialog page: the document's type, title and
 * content from the intent that started the activity.
 */
final class PrintDialogHolder {
	final PrintDialogActivity activity;

	PrintDialogHolder(PrintDialogActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public String getType() {
		return activity.launchIntent.getType();
	}

	@JavascriptInterface
	public String getTitle() {
		return activity.launchIntent.getStringExtra("title");
	}

	/**
	 * The file's bytes in base64, or "" when it cannot be read.
	 */
	@JavascriptInterface
	public String getContent() {
		try {
			InputStream in = activity.getContentResolver().openInputStream(activity.launchIntent.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (IOException e) {
			return "";
		}
	}
}
