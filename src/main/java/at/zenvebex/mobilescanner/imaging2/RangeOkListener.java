/*
 * Handles the range dialog's positive button by reading the three sliders and passing percent, min
 * and max to the caller in one callback.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.DialogInterface;
import android.widget.SeekBar;

class RangeOkListener implements android.content.DialogInterface.OnClickListener {

	final DialogHelper helper;
	final SeekBar percentBar;
	final SeekBar minBar;
	final SeekBar maxBar;
	final RangeCallback callback;

	RangeOkListener(DialogHelper dialoghelper, SeekBar percentBar, SeekBar minBar, 
			SeekBar maxBar, RangeCallback callback){
		this.helper = dialoghelper;
		this.percentBar = percentBar;
		this.minBar = minBar;
		this.maxBar = maxBar;
		this.callback = callback;
	}
	
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Percent is the raw progress, 0 to 10; the helper's percentOffset, which the label adds,
        // is not added here.
        int percent = percentBar.getProgress();
        int min = minBar.getProgress();
        // The max bar's 0 to 120 shifts to 135 to 255, so progress 60 gives 195; max is never
        // below 135, while min can reach at most 120.
        int max = 135 + (maxBar.getProgress());
        callback.onRangePicked(percent, min, max);
    }

}
