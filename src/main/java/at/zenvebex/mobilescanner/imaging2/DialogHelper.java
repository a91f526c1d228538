package at.zenvebex.mobilescanner.imaging2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.zenvebex.mobilescanner.R;

/**
 * Builds the slider dialogs and hands the chosen values to a callback when OK is pressed; Cancel
 * closes the dialog without calling the callback.
 */
public class DialogHelper {
	private Context context = null;

	public DialogHelper(Context context){
		this.context = context;
	}
	
	/**
	 * Three sliders, 0 to 200, each read as progress/100, so every channel factor runs from 0.0 to
	 * 2.0 and starts at 1.0.
	 */
	public void showColorDialog(String title, String msg, final ColorCallback callback){
		percentOffset = 0;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);  
		alert.setTitle(title); 
		if(msg != null && !msg.isEmpty())
        	alert.setMessage(msg);
		
		final TextView redText = new TextView(context);
		redText.setGravity(Gravity.CENTER);
		redText.setText("Red: 1.0");
		final SeekBar redSlider = new SeekBar(context);
		// Max 200 with progress 100 is what makes the starting factor 1.0, which matches the
		// initial label text.
		redSlider.setMax(200);
		redSlider.setProgress(100);
		
		// Add a listener to the red slider so that when you select a new value
		//    display that new value to the user.
		redSlider.setOnSeekBarChangeListener(new RedSliderListener(this, redText));
		
		final TextView greenText = new TextView(context);
		greenText.setGravity(Gravity.CENTER);
		greenText.setText("Green: 1.0");
		final SeekBar greenSlider = new SeekBar(context);
		greenSlider.setMax(200);
		greenSlider.setProgress(100);
		
		// Add a listener to the green slider so that when you select a new value
		//    display that new value to the user.
		greenSlider.setOnSeekBarChangeListener(new GreenSliderListener(this, greenText));
		
		final TextView blueText = new TextView(context);
		blueText.setGravity(Gravity.CENTER);
		blueText.setText("Blue: 1.0");
		final SeekBar blueSlider = new SeekBar(context);
		blueSlider.setMax(200);
		blueSlider.setProgress(100);
		
		// Add a listener to the blue slider so that when you select a new value
		//    display that new value to the user.
		blueSlider.setOnSeekBarChangeListener(new BlueSliderListener(this, blueText));
	
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.FILL_HORIZONTAL);
		linear.addView(redSlider);
		linear.addView(redText);
		linear.addView(greenSlider);
		linear.addView(greenText);
		linear.addView(blueSlider);
		linear.addView(blueText);
		// Each slider sits directly above the label that shows its value.
		alert.setView(linear);
		
		alert.setPositiveButton(R.string.ok, new ColorOkListener(this, redSlider, greenSlider, blueSlider, callback));

		alert.setNegativeButton(R.string.cancel, new ColorCancelListener(this));

		alert.show();
	}
	
	/**
	 * One slider, 0 to 200, read as progress/100, so the factor runs from 0.0 to 2.0 and starts at
	 * 1.0.
	 */
	public void showBrightnessDialog(String title, String msg, final BrightnessCallback callback){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);  
		alert.setTitle(title); 
		if(msg != null && !msg.isEmpty())
        	alert.setMessage(msg);
		
		final TextView brightnessText = new TextView(context);
		brightnessText.setGravity(Gravity.CENTER);
		brightnessText.setText("Brightness: 1.0");
		final SeekBar brightnessSlider = new SeekBar(context);
		brightnessSlider.setMax(200);
		brightnessSlider.setProgress(100);
		
		// Add a listener to the brightness slider so that when you select a new value
		//    display that new value to the user.
		brightnessSlider.setOnSeekBarChangeListener(new BrightnessSliderListener(this, brightnessText));
		
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.FILL_HORIZONTAL);
		linear.addView(brightnessSlider);
		linear.addView(brightnessText);
		alert.setView(linear);
		
		alert.setPositiveButton(R.string.ok, new BrightnessOkListener(this, brightnessSlider, callback));

		alert.setNegativeButton(R.string.cancel, new BrightnessCancelListener(this));

		alert.show();
	}
	
	/**
	 * Added to the percent slider's displayed value; it is reset to 0 at the start of
	 * showColorDialog and showRangeDialog.
	 */
	int percentOffset;
	
	/**
	 * Percent runs 0 to 10 and starts at 3. Min runs 0 to 120. Max is shown and returned as 135
	 * plus progress, so it covers 135 to 255.
	 */
	public void showRangeDialog(String title, String msg, final RangeCallback callback){
		percentOffset = 0;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);  
		alert.setTitle(title); 
		if(msg != null && !msg.isEmpty())
        	alert.setMessage(msg);

		final TextView percentText = new TextView(context);
		percentText.setGravity(Gravity.CENTER);
		percentText.setText("Percent: " + 3);
		final SeekBar percentSlider = new SeekBar(context);
		// This maximum of 10 caps the percent reported to the callback.
		percentSlider.setMax(10);
		percentSlider.setProgress(3);
		
		// Add a listener to the percent slider so that when you select a new value
		//    display that new value to the user.
		percentSlider.setOnSeekBarChangeListener(new PercentSliderListener(this, percentText));
		
		final TextView minText = new TextView(context);
		minText.setGravity(Gravity.CENTER);
		minText.setText("Min: " + 0);
		final SeekBar minSlider = new SeekBar(context);
		minSlider.setMax(120);
		minSlider.setProgress(0);
		
		// Add a listener to the min slider so that when you select a new value
		//    display that new value to the user.
		minSlider.setOnSeekBarChangeListener(new MinSliderListener(this, minText));
		
		final TextView maxText = new TextView(context);
		maxText.setGravity(Gravity.CENTER);
		// The label starts at 255 because the max slider starts at progress 120, and 135 + 120 =
		// 255.
		maxText.setText("Max: " + 255);
		final SeekBar maxSlider = new SeekBar(context);
		// This must stay consistent with the 135 offset in MaxSliderListener and RangeOkListener,
		// or the label and the returned value will disagree.
		maxSlider.setMax(120);
		maxSlider.setProgress(120);
		
		// Add a listener to the max slider so that when you select a new value
		//    display that new value to the user.
		maxSlider.setOnSeekBarChangeListener(new MaxSliderListener(this, maxText));
	
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.FILL_HORIZONTAL);
		linear.addView(percentSlider);
		linear.addView(percentText);
		linear.addView(minSlider);
		linear.addView(minText);
		linear.addView(maxSlider);
		linear.addView(maxText);
		alert.setView(linear);
		
		alert.setPositiveButton(R.string.ok, new RangeOkListener(this, percentSlider, minSlider, maxSlider, callback));

		alert.setNegativeButton(R.string.cancel, new RangeCancelListener(this));

		alert.show();
	}
}
