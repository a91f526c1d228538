/*
 * Label for the range dialog's min slider: it shows progress with no shift, so the bar's range of
 * 0 to 120 reads directly as the minimum.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.widget.SeekBar;
import android.widget.TextView;

class MinSliderListener implements SeekBar.OnSeekBarChangeListener {
	
	final DialogHelper helper;
	final TextView valueText;
	
	MinSliderListener(DialogHelper dialoghelper, TextView textview){
		helper = dialoghelper;
		valueText = textview;
	}
	
    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Matches RangeOkListener, which also passes the min bar's progress without an offset.
        valueText.setText("Min: " + seekbar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
