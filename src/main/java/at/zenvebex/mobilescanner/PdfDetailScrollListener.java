/*
 * Pauses the page adapter while the list flings and unpauses it on every other scroll state.
 * onScroll does nothing.
 */
package at.zenvebex.mobilescanner;

import android.widget.AbsListView;

import at.zenvebex.mobilescanner.util.DisplayUtils;

class PdfDetailScrollListener implements AbsListView.OnScrollListener {
	final PDFFileDetailActivity activity;

	PdfDetailScrollListener(PDFFileDetailActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			// When DisplayUtils reports scrolling disabled, a fling leaves the adapter's paused
			// state as it was.
			if (!DisplayUtils.isScrollDisabled()) {
				this.activity.pageAdapter.setPaused(true);
			}
		} else {
			this.activity.pageAdapter.setPaused(false);
		}
	}
}
