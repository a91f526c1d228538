/*
 * Shows the autofocus state by swapping the view's background between focusing, focused and failed
 * drawables, or a transparent color to clear it.
 */
package at.zenvebex.mobilescanner.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.zenvebex.mobilescanner.R;

public class FocusRectangle extends View {
	
	public FocusRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setDrawable(int resid) {
		setBackgroundResource(resid);
	}
	
	public void showFocusing() {
		setBackgroundResource(R.drawable.focus_focusing);
	}
	
	public void showFocused() {
		setBackgroundResource(R.drawable.focus_focused);
	}
	
	public void showFocusFailed() {
		setBackgroundResource(R.drawable.focus_focus_failed);
	}
	
	public void clearFocusIndicator() {
		// A transparent background hides the indicator while the view keeps its size and
		// visibility.
		setBackgroundResource(android.R.color.transparent);
	}

}
