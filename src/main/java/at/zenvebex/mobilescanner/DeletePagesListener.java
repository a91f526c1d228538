/*
 * Handles confirmation of the page-deletion dialog by deleting the selected pages from the
 * database. If every page was selected, it deletes the whole document and returns to the file
 * list. Otherwise it stores the new page count, renumbers the remaining pages and reloads the
 * stored document. It then starts a fresh PageReloadTask. It reads and writes the detail
 * activity's database, pages, document and refreshTask fields directly.
 */
package at.zenvebex.mobilescanner;

import android.content.DialogInterface;
import android.os.AsyncTask;

import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.model.ScanPage;

import java.util.ArrayList;
import java.util.List;

class DeletePagesListener implements DialogInterface.OnClickListener {
    final PDFFileDetailActivity activity;
    final List selected;

    DeletePagesListener(PDFFileDetailActivity activity, List selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        activity.database.deletePages(selected);
        // The empty check compares counts, so every selected entry must be one of activity.pages,
        // which still holds the deleted pages here. For example, 5 pages with 5 selected deletes
        // the document, while 2 selected stores a count of 3.
        if (selected.size() == activity.pages.size()) {
            // Document is now empty -> delete it
            activity.database.deleteDocument(activity.document);
            activity.returnToFileList();
        } else {
            int pages = activity.pages.size() - selected.size();
            activity.database.setPageNumber(activity.document, pages);
            // The remaining pages keep their order at positions 1..n, and the screen's document
            // takes the new count, so later moves and added pages line up with them.
            List<ScanPage> remaining = new ArrayList<ScanPage>(activity.pages);
            remaining.removeAll(selected);
            for (int n = 0; n < remaining.size(); n++)
                remaining.get(n).setPosition(n + 1);
            activity.database.updatePagePositions(activity.document, remaining);
            // Swaps in the freshly stored document with the same id, so the screen's object
            // carries the new page count. If no id matches, the old object stays.
            for (ScanDocument stored : activity.database.getAllDocuments())
                if (stored.getId() == activity.document.getId())
                    activity.document = stored;

            // A reload still running is cancelled first so its older page list cannot land after
            // the new one.
            if (activity.refreshTask != null && activity.refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
                activity.refreshTask.cancel(true);
                activity.refreshTask = null;
            }
            activity.refreshTask = new PageReloadTask(activity);
            activity.refreshTask.execute();
        }
    }
}
