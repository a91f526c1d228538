/*
 * Builds one map per page in activity.pages for the page adapter, numbering pages from 1 and
 * counting how many are selected. Rows are built off the main thread from the activity's live page
 * list. On the main thread, the adapter's rows are replaced and the selection header is updated
 * with the count.
 */
package at.zenvebex.mobilescanner;

import android.os.AsyncTask;
import android.text.format.DateFormat;

import at.zenvebex.mobilescanner.model.ScanPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PageRowsTask extends AsyncTask<Void, Void, Void> {
    private List rows = new ArrayList();
    private int checkedCount;

    final PDFFileDetailActivity activity;

    PageRowsTask(PDFFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... ignored) {
        checkedCount = 0;
        int idx = 1;
        for (ScanPage page : (ArrayList<ScanPage>) activity.pages) {
            HashMap item = new HashMap();
            item.put("tag", page);
            item.put("id", page.getId());
            // The "docid" key holds the page's document id; PageListAdapter passes it to
            // ThumbnailTask.
            item.put("docid", page.getDocumentId());
            item.put("title", activity.document.getTitle() + " " + String.valueOf(idx));
            // The pattern kk gives the hour of day from 1 to 24.
            String createdAt =  DateFormat.format("MMM d, yyyy kk:mm", page.getModifiedTime()) + " " +
                    activity.getString(R.string.page) + String.valueOf(idx);

            item.put("create", createdAt);
            // The "checked" value mirrors the page's selected flag, which the count below also
            // reads.
            item.put("checked", page.selected);
            rows.add(item);
            idx++;

            if (page.selected) {
                checkedCount++;
            }

            // Cancellation is checked after each row. The rows built so far are dropped and the
            // loop stops, while checkedCount keeps what it had counted.
            if (isCancelled()) {
                rows.clear();
                break;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void ignored) {
        super.onPostExecute(ignored);
        // The adapter rows are replaced only when the task was not cancelled, but the header
        // always receives checkedCount.
        if (!isCancelled()) {
            activity.pageList.clear();
            activity.pageList.addAll(rows);
            activity.pageAdapter.notifyDataSetChanged();
        }
        rows.clear();
        activity.updateSelectionHeader(checkedCount);
    }
}
