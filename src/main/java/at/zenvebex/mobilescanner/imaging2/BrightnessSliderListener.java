/*
 * Refreshes the brightness label on every progress change, including ones set by code, because the
 * fromUser flag is ignored.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the brightness factor as progress/100 while the user drags.
 */
class BrightnessSliderListener implements SeekBar.OnSeekBarChangeListener {
    final DialogHelper helper;
    final TextView valueText;

    BrightnessSliderListener(DialogHelper dialoghelper, TextView textview) {
        helper = dialoghelper;
        valueText = textview;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // DialogHelper sets maximum 200 and initial progress 100, which matches the starting text
        // "Brightness: 1.0"; progress 0 shows 0.0.
        valueText.setText("Brightness: " + seekbar.getProgress() / 100D);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
