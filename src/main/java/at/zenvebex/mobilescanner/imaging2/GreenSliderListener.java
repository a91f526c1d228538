/*
 * Live label for the green slider in the color dialog, redrawn on every progress change, whether
 * the user or code moved the bar.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.widget.SeekBar;
import android.widget.TextView;

class GreenSliderListener implements SeekBar.OnSeekBarChangeListener {
    final DialogHelper helper;
    final TextView valueText;

    GreenSliderListener(DialogHelper dialoghelper, TextView textview) {
        helper = dialoghelper;
        valueText = textview;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // With the dialog's maximum of 200, progress runs from 0 to 200 and shows as 0.0 to 2.0;
        // 100 shows "Green: 1.0".
        valueText.setText("Green: " + seekbar.getProgress() / 100D);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
