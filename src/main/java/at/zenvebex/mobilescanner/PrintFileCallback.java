/*
 * When a PDF path arrives, opens PrintDialogActivity with the file as an application/pdf data Uri
 * and the full path as its "title" extra. A null path starts nothing.
 */
package at.zenvebex.mobilescanner;

import android.content.Intent;
import android.net.Uri;

import at.zenvebex.mobilescanner.pdf.PdfPathCallback;

import java.io.File;

class PrintFileCallback implements PdfPathCallback {
    final PDFFileListActivity activity;

    PrintFileCallback(PDFFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPdfPathReady(String path) {
        if (path != null) {
            Intent i = new Intent(activity, PrintDialogActivity.class);
            i.setDataAndType(Uri.fromFile(new File(path)),
                    "application/pdf");
            i.putExtra("title", path);
            activity.startActivity(i);
        }
    }
}
