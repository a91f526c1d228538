/*
 * Handles the color dialog's positive button by reading all three sliders and passing their
 * factors to the caller in one callback.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.DialogInterface;
import android.widget.SeekBar;

class ColorOkListener implements android.content.DialogInterface.OnClickListener {

	final DialogHelper helper;
	final SeekBar redBar;
	final SeekBar greenBar;
	final SeekBar blueBar;
	final ColorCallback callback;

	ColorOkListener(DialogHelper dialoghelper, SeekBar redBar, SeekBar greenBar, 
			SeekBar blueBar, ColorCallback callback){
		this.helper = dialoghelper;
		this.redBar = redBar;
		this.greenBar = greenBar;
		this.blueBar = blueBar;
		this.callback = callback;
	}
	
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Each bar has maximum 200 and starts at 100, so a factor runs from 0.0 to 2.0 and is 1.0
        // if left untouched; progress 80 gives 0.8.
        double red = redBar.getProgress()/100D;
        double green = greenBar.getProgress()/100D;
        double blue = blueBar.getProgress()/100D;
        callback.onColorPicked(red, green, blue);
    }

}
