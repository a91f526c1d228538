/*
 * Opens the page editor for a single tapped page, read from the row view's tag.
 */
package at.zenvebex.mobilescanner;

import android.view.View;
import android.widget.AdapterView;

import at.zenvebex.mobilescanner.model.ScanPage;

import java.util.ArrayList;

class PdfDetailItemClickListener implements AdapterView.OnItemClickListener {
	final PDFFileDetailActivity activity;

	PdfDetailItemClickListener(PDFFileDetailActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		ScanPage tag = (ScanPage) view.getTag();
		// Rows without a tag are ignored. editPages always gets a list holding exactly one page
		// from here.
		if (tag != null) {
			ArrayList list = new ArrayList();
			list.add(tag);
			this.activity.editPages(list);
		}
	}
}
