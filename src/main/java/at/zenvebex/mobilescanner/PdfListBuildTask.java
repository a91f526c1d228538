/*
 * Builds one map per document off the UI thread, holding the values a list row shows, and counts
 * the selected documents. On the UI thread it swaps the rows into the activity's list and reports
 * the count. activity.documents is read in the background, so it must not change while the task
 * runs.
 */
package at.zenvebex.mobilescanner;

import android.os.AsyncTask;
import android.text.format.DateFormat;

import at.zenvebex.mobilescanner.model.ScanDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class PdfListBuildTask extends AsyncTask<Void, Void, Void> {
	final PDFFileListActivity activity;
	/**
	 * Filled in doInBackground and cleared after onPostExecute copies its maps into listItems.
	 */
	private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private int checkedCount;

	PdfListBuildTask(PDFFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		this.checkedCount = 0;
		Iterator iterator = this.activity.documents.iterator();
		while (iterator.hasNext()) {
			ScanDocument document = (ScanDocument) iterator
					.next();
			HashMap row = new HashMap();
			row.put("tag", document);
			row.put("id", document.getId());
			row.put("title", document.getName());
			row.put(
					"create",
					DateFormat.format("MMM d, yyyy kk:mm",
							document.getModifiedTime()));
			// The pages label is joined directly to getPageCountText, with no separator added
			// here.
			row.put("number", this.activity
					.getString(R.string.pages)
					+ document.getPageCountText());
			row.put("checked", document.selected);
			row.put("protected",
					document.isLocked());
			this.rows.add(row);
			if (document.selected)
				this.checkedCount += 1;
			// Cancellation is checked after each row is added. A cancelled run drops every
			// collected row and stops the loop.
			if (isCancelled()) {
				this.rows.clear();
				break;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		if (!isCancelled()) {
			this.activity.listItems.clear();
			this.activity.listItems.addAll(this.rows);
			this.activity.listAdapter.notifyDataSetChanged();
		}
		this.activity.updateSelectionState(this.checkedCount);
		this.rows.clear();
	}
}
