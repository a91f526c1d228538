/*
 * Stand-in for the ad service's banner view, not the service itself: it loads and shows no ad.
 * Only the members the screens call, so that they run without the ad library.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	/**
	 * Size and ad unit are ignored here, unlike the real view.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/** Would request an ad; this stand-in shows none. */
	public void loadAd(AdRequest request) {
		setVisibility(GONE);
	}

	/** Releases the view. */
	public void destroy() {
		removeAllViews();
	}
}
