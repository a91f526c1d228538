/*
 * Label for the range dialog's max slider: it shows progress shifted up by 135, so the bar's range
 * of 0 to 120 reads as 135 to 255.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.widget.SeekBar;
import android.widget.TextView;

class MaxSliderListener implements SeekBar.OnSeekBarChangeListener {
	
	final DialogHelper helper;
	final TextView valueText;
	
	MaxSliderListener(DialogHelper dialoghelper, TextView textview){
		helper = dialoghelper;
		valueText = textview;
	}
	
    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Uses the same 135 offset as RangeOkListener, so progress 120 shows "Max: 255", the value
        // that is later reported.
        valueText.setText("Max: " + (135 + seekbar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
