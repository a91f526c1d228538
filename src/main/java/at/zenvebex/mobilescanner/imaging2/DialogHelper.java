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
		
		final TextView setText = new TextView(context);
		setText.setGravity(Gravity.CENTER);
		setText.setText("Red: 1.0");
		final SeekBar percentSlider = new SeekBar(context);
		// Max 200 with progress 100 is what makes the starting factor 1.0, which matches the
		// initial label text.
		percentSlider.setMax(200);
		percentSlider.setProgress(100);
		
		// Add a listener to the percent slider so that when you select a new value
		//    display that new value to the user.
		percentSlider.setOnSeekBarChangeListener(new RedSliderListener(this, setText));
		
		final TextView setText2 = new TextView(context);
		setText2.setGravity(Gravity.CENTER);
		setText2.setText("Green: 1.0");
		final SeekBar percentSlider2 = new SeekBar(context);
		percentSlider2.setMax(200);
		percentSlider2.setProgress(100);
		
		// Add a listener to the percent slider so that when you select a new value
		//    display that new value to the user.
		percentSlider2.setOnSeekBarChangeListener(new GreenSliderListener(this, setText2));
		
		final TextView setText3 = new TextView(context);
		setText3.setGravity(Gravity.CENTER);
		setText3.setText("Blue: 1.0");
		final SeekBar percentSlider3 = new SeekBar(context);
		percentSlider3.setMax(200);
		percentSlider3.setProgress(100);
		
		// Add a listener to the percent slider so that when you select a new value
		//    display that new value to the user.
		percentSlider3.setOnSeekBarChangeListener(new BlueSliderListener(this, setText3));
	
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.FILL_HORIZONTAL);
		linear.addView(percentSlider);
		linear.addView(setText);
		linear.addView(percentSlider2);
		linear.addView(setText2);
		linear.addView(percentSlider3);
		linear.addView(setText3);
		// Each slider sits directly above the label that shows its value.
		alert.setView(linear);
		
		alert.setPositiveButton(R.string.ok, new ColorOkListener(this, percentSlider, percentSlider2, percentSlider3, callback));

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
		
		final TextView setText = new TextView(context);
		setText.setGravity(Gravity.CENTER);
		setText.setText("Brightness: 1.0");
		final SeekBar percentSlider = new SeekBar(context);
		percentSlider.setMax(200);
		percentSlider.setProgress(100);
		
		// Add a listener to the percent slider so that when you select a new value
		//    display that new value to the user.
		percentSlider.setOnSeekBarChangeListener(new BrightnessSliderListener(this, setText));
		
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.FILL_HORIZONTAL);
		linear.addView(percentSlider);
		linear.addView(setText);
		alert.setView(linear);
		
		alert.setPositiveButton(R.string.ok, new BrightnessOkListener(this, percentSlider, callback));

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

		final TextView setText = new TextView(context);
		setText.setGravity(Gravity.CENTER);
		setText.setText("Percent: " + 3);
		final SeekBar percentSlider = new SeekBar(context);
		// This maximum of 10 caps the percent reported to the callback.
		percentSlider.setMax(10);
		percentSlider.setProgress(3);
		
		// Add a listener to the percent slider so that when you select a new value
		//    display that new value to the user.
		percentSlider.setOnSeekBarChangeListener(new PercentSliderListener(this, setText));
		
		final TextView setText2 = new TextView(context);
		setText2.setGravity(Gravity.CENTER);
		setText2.setText("Min: " + 0);
		final SeekBar minSlider = new SeekBar(context);
		minSlider.setMax(120);
		minSlider.setProgress(0);
		
		// Add a listener to the min slider so that when you select a new value
		//    display that new value to the user.
		minSlider.setOnSeekBarChangeListener(new MinSliderListener(this, setText2));
		
		final TextView setText3 = new TextView(context);
		setText3.setGravity(Gravity.CENTER);
		// The label starts at 255 because the max slider starts at progress 120, and 135 + 120 =
		// 255.
		setText3.setText("Max: " + 255);
		final SeekBar maxSlider = new SeekBar(context);
		// This must stay consistent with the 135 offset in MaxSliderListener and RangeOkListener,
		// or the label and the returned value will disagree.
		maxSlider.setMax(120);
		maxSlider.setProgress(120);
		
		// Add a listener to the max slider so that when you select a new value
		//    display that new value to the user.
		maxSlider.setOnSeekBarChangeListener(new MaxSliderListener(this, setText3));
	
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.FILL_HORIZONTAL);
		linear.addView(percentSlider);
		linear.addView(setText);
		linear.addView(minSlider);
		linear.addView(setText2);
		linear.addView(maxSlider);
		linear.addView(setText3);
		alert.setView(linear);
		
		alert.setPositiveButton(R.string.ok, new RangeOkListener(this, percentSlider, minSlider, maxSlider, callback));

		alert.setNegativeButton(R.string.cancel, new RangeCancelListener(this));

		alert.show();
	}
}
