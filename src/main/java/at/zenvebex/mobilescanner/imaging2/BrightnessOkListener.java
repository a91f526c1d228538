/*
 * Handles the brightness dialog's positive button by turning the slider's progress into a factor
 * and passing it to the caller's callback.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.DialogInterface;
import android.widget.SeekBar;

class BrightnessOkListener implements android.content.DialogInterface.OnClickListener {

	final DialogHelper helper;
	final SeekBar brightnessBar;
	final BrightnessCallback callback;

	BrightnessOkListener(DialogHelper dialoghelper, SeekBar brightnessBar,
			BrightnessCallback callback){
		this.helper = dialoghelper;
		this.brightnessBar = brightnessBar;
		this.callback = callback;
	}
	
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
		// Dividing by 100D gives a double, so with the bar's maximum of 200, progress 100 yields
		// 1.0 and 35 yields 0.35.
		int brightness = brightnessBar.getProgress();
    	callback.onBrightnessPicked(brightness/100D);
    }

}
