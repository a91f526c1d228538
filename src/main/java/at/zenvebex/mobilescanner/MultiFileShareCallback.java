/*
 * Turns each generated PDF path into a file Uri and attaches all of them as EXTRA_STREAM to the
 * intent the caller built, then starts it with request code 100. The channel values passed in only
 * decide between starting the intent as given and wrapping it in a chooser.
 */
package at.zenvebex.mobilescanner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import at.zenvebex.mobilescanner.pdf.PdfListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MultiFileShareCallback implements PdfListCallback {
    final PDFFileListActivity activity;
    final Intent intent;
    final String sharingChannel;
    final String defaultChannel;
    final PackageManager packageManager;

    MultiFileShareCallback(PDFFileListActivity activity, Intent intent, String sharingChannel, String defaultChannel, PackageManager packageManager) {
        this.activity = activity;
        this.intent = intent;
        this.sharingChannel = sharingChannel;
        this.defaultChannel = defaultChannel;
        this.packageManager = packageManager;
    }

    @Override
    public void onPdfListReady(List paths) {
        ArrayList<Uri> resList = new ArrayList<Uri>();
        // Each element of the raw list must be a path string, or the cast throws
        // ClassCastException. An empty list attaches an empty stream list.
        for (String path : (List<String>) paths) {
            resList.add(Uri.fromFile(new File(path)));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, resList);

        // No activity lookup happens here, so any target the intent names must already have been
        // set by the caller.
        if (sharingChannel.equals("on") && !defaultChannel.equals("") && packageManager != null) {
            activity.startActivityForResult(intent, 100);
        } else {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.send_pdf_using)), 100);
        }
    }
}
