/*
 * Live label for the blue slider in the color dialog, redrawn on every progress change, whether
 * the user or code moved the bar.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.widget.SeekBar;
import android.widget.TextView;

class BlueSliderListener implements SeekBar.OnSeekBarChangeListener {
    final DialogHelper helper;
    final TextView valueText;

    BlueSliderListener(DialogHelper dialoghelper, TextView textview) {
        helper = dialoghelper;
        valueText = textview;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Reads progress from the bar, not the i argument; with the dialog's maximum of 200,
        // progress 150 shows "Blue: 1.5".
        valueText.setText("Blue: " + seekbar.getProgress() / 100D);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }
}
