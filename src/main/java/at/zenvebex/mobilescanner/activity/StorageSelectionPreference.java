package at.zenvebex.mobilescanner.activity;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The list of storage folders; SettingsActivity fills its entries.
 */
public class StorageSelectionPreference extends ListPreference {
	/**
	 * The constructor that takes the XML attributes when the preference is inflated.
	 */
	public StorageSelectionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
