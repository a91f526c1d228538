/*
 * Single-file counterpart of MultiFileShareCallback. It attaches one PDF as EXTRA_STREAM to the
 * intent the caller built and starts it with request code 100, either directly or through a
 * chooser titled send_pdf_using. A null path starts nothing.
 */
package at.zenvebex.mobilescanner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import at.zenvebex.mobilescanner.pdf.PdfPathCallback;

import java.io.File;

class SingleFileShareCallback implements PdfPathCallback {
    final PDFFileListActivity activity;
    final Intent intent;
    final String sharingChannel;
    final String defaultChannel;
    final PackageManager packageManager;

    SingleFileShareCallback(PDFFileListActivity activity, Intent intent, String sharingChannel, String defaultChannel, PackageManager packageManager) {
        this.activity = activity;
        this.intent = intent;
        this.sharingChannel = sharingChannel;
        this.defaultChannel = defaultChannel;
        this.packageManager = packageManager;
    }

    @Override
    public void onPdfPathReady(String path) {
        if (path != null) {
            File file = new File(path);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            // A direct start needs the channel "on", a non-empty default channel and a package
            // manager. The package manager is only checked, not queried, so the target is whatever
            // the intent already names.
            if (sharingChannel.equals("on") && !defaultChannel.equals("") && packageManager != null) {
                activity.startActivityForResult(intent, 100);
            } else {
                activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.send_pdf_using)), 100);
            }
        }
    }
}
