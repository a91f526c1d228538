/*
 * Label for the range dialog's percent slider. It shows the bar's progress plus an offset stored
 * on the helper.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.widget.SeekBar;
import android.widget.TextView;

class PercentSliderListener implements SeekBar.OnSeekBarChangeListener {
    final DialogHelper helper;
    final TextView valueText;

    PercentSliderListener(DialogHelper dialoghelper, TextView textview) {
        helper = dialoghelper;
        valueText = textview;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Reads percentOffset on every change. showRangeDialog resets it to 0, so progress 3 shows
        // "Percent: 3".
        valueText.setText("Percent: " + (seekbar.getProgress() + helper.percentOffset));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
