/*
 * Receives the path of a generated PDF and, when it is not null, asks the system to show that file
 * with an app that views PDFs; a null path opens nothing.
 */
package at.zenvebex.mobilescanner;

import android.content.Intent;
import android.net.Uri;

import at.zenvebex.mobilescanner.pdf.PdfPathCallback;

import java.io.File;

/**
 * Opens a generated PDF in a viewer app.
 */
class ViewDocumentCallback implements PdfPathCallback {
    final PDFFileListActivity activity;

    ViewDocumentCallback(PDFFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPdfPathReady(String path) {
        if (path != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file URI paired with the PDF type lets the system choose an app registered for
            // application/pdf.
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
            activity.startActivity(intent);
        }
    }
}
