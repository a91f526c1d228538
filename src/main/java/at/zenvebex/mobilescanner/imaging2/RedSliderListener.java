/*
 * Live label for the red slider in the color dialog, redrawn on every progress change, whether the
 * user or code moved the bar.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.widget.SeekBar;
import android.widget.TextView;

class RedSliderListener implements SeekBar.OnSeekBarChangeListener {
    final DialogHelper helper;
    final TextView valueText;

    RedSliderListener(DialogHelper dialoghelper, TextView textview) {
        helper = dialoghelper;
        valueText = textview;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Divides by 100D to get a double, so progress 25 shows "Red: 0.25"; the starting value is
        // 1.0.
        valueText.setText("Red: " + seekbar.getProgress() / 100D);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
