package at.zenvebex.mobilescanner;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Hides both fields while the switch is checked and shows them again when it is unchecked.
 */
class FieldVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final PDFFileListActivity activity;
    final EditText firstField;
    final EditText secondField;

    FieldVisibilityListener(PDFFileListActivity activity, EditText first, EditText second) {
        this.activity = activity;
        this.firstField = first;
        this.secondField = second;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean set) {
        if (set) {
            firstField.setVisibility(View.GONE);
            secondField.setVisibility(View.GONE);
        } else {
            firstField.setVisibility(View.VISIBLE);
            secondField.setVisibility(View.VISIBLE);
        }
    }
}
