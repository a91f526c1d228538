/*
 * A ListPreference whose dialog shows each entry beside an icon given through setEntryIcons, and
 * stores a choice on the first tap with no OK button. onPrepareDialogBuilder installs the icon
 * adapter with the current value checked. onClick turns a row tap into a positive close and
 * remembers the tapped index. onDialogClosed then stores that entry's value if the change listener
 * accepts it.
 */
package at.zenvebex.mobilescanner.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The list of share channels; each entry shows the app's icon beside its name.
 */
public class ShareChanelPreference extends ListPreference {
	private Drawable[] entryIcons;

	/**
	 * Index of the checked or tapped entry; findIndexOfValue gives -1 when the current value is
	 * not among the entry values, and onDialogClosed then stores nothing.
	 */
	private int clickedIndex;

	public ShareChanelPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEntryIcons(Drawable[] entryIcons) {
		this.entryIcons = entryIcons;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		clickedIndex = findIndexOfValue(getValue());
		builder.setSingleChoiceItems(new IconAdapter(getContext(), getEntries(), entryIcons), clickedIndex, this);
		// Without a positive button, tapping a row is the only way to choose.
		builder.setPositiveButton(null, null);
	}

	/**
	 * A tap on an entry chooses it and closes the dialog, as in a plain ListPreference.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Row taps give indexes from 0, while dialog buttons such as BUTTON_NEGATIVE have negative
		// ids and keep the default handling.
		if (which >= 0) {
			clickedIndex = which;
			super.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			dialog.dismiss();
		} else {
			super.onClick(dialog, which);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && clickedIndex >= 0) {
			String value = getEntryValues()[clickedIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}

	/**
	 * Single-choice rows with the icon on the left of the name.
	 */
	static class IconAdapter extends ArrayAdapter<CharSequence> {
		private final Drawable[] icons;

		IconAdapter(Context context, CharSequence[] entries, Drawable[] icons) {
			super(context, android.R.layout.select_dialog_singlechoice, entries);
			this.icons = icons;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			// Icons may be unset, fewer than the entries, or null; such rows show the name alone.
			if (icons != null && position < icons.length && icons[position] != null) {
				// The cast comes before the doubling, so a 16.5 px text size gives a 32 px square
				// icon.
				int size = (int) view.getTextSize() * 2;
				icons[position].setBounds(0, 0, size, size);
				view.setCompoundDrawables(icons[position], null, null, null);
			}
			return view;
		}
	}
}
