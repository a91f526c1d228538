/*
 * Loads the current document's pages from the database on a background thread. On the main thread
 * it swaps them into the activity's page list and calls reloadPages.
 */
package at.zenvebex.mobilescanner;

import android.os.AsyncTask;

import java.util.List;

class PageReloadTask extends AsyncTask<Void, Void, Void> {
   final PDFFileDetailActivity activity;

    private List pages;

    PageReloadTask(PDFFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... ignored) {
        pages = activity.database.getPages(activity.document.getId());
        return null;
    }

    @Override
    protected void onPostExecute(Void ignored) {
        super.onPostExecute(ignored);
        // The list is cleared even when the query returned null, so reloadPages then sees no
        // pages.
        activity.pages.clear();
        if (pages != null) {
            activity.pages.addAll(pages);
            pages.clear();
        }
        activity.reloadPages();
    }
}
