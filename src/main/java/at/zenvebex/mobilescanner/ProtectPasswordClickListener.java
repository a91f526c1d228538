/*
 * Validates the protect dialog for a document. When every check passes, it stores the user and
 * owner passwords, dismisses the dialog, saves the document and refreshes the list. The dialog is
 * dismissed only on success.
 */
package at.zenvebex.mobilescanner;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import at.zenvebex.mobilescanner.model.ScanDocument;

class ProtectPasswordClickListener implements View.OnClickListener {
	final PDFFileListActivity activity;
	final AlertDialog dialog;
	final EditText passwordField;
	final EditText confirmField;
	final EditText ownerPasswordField;
	final EditText repeatField;
	final CheckBox samePasswordCheckBox;
	final ScanDocument document;

	ProtectPasswordClickListener(PDFFileListActivity activity,
			EditText passwordField, EditText confirmField,
			EditText ownerPasswordField, EditText repeatField,
			CheckBox samePasswordCheckBox, ScanDocument document,
			AlertDialog dialog) {
		this.activity = activity;
		this.passwordField = passwordField;
		this.confirmField = confirmField;
		this.ownerPasswordField = ownerPasswordField;
		this.repeatField = repeatField;
		this.samePasswordCheckBox = samePasswordCheckBox;
		this.document = document;
		this.dialog = dialog;

	}

	public void onClick(View view) {
		Editable passwordValue = this.passwordField.getText();
		Editable confirmValue = this.confirmField.getText();
		Editable ownerPasswordValue = this.ownerPasswordField.getText();
		Editable repeatValue = this.repeatField.getText();
		// Checks run in order and stop at the first failure, which alone gets an error. First the
		// user password needs at least 3 characters, so "ab" fails, and a null text fails too.
		// Next the confirmation must match. Only with the checkbox cleared come an owner password
		// of at least 3 characters and a matching repeat.
		if (passwordValue == null || passwordValue.length() < 3) {
			this.passwordField
					.setError(this.activity
							.getString(R.string.protect_password_invalid));
		} else if (confirmValue == null
				|| !confirmValue.toString().equals(passwordValue.toString())) {
			this.confirmField
					.setError(this.activity
							.getString(R.string.protect_passwords_dont_match));
		} else if (!this.samePasswordCheckBox.isChecked()
				&& (ownerPasswordValue == null || ownerPasswordValue.length() < 3)) {
			this.ownerPasswordField
					.setError(this.activity
							.getString(R.string.protect_password_invalid));
		} else if (!this.samePasswordCheckBox.isChecked()
				&& (repeatValue == null || !repeatValue.toString().equals(
						ownerPasswordValue.toString()))) {
			this.repeatField
					.setError(this.activity
							.getString(R.string.protect_passwords_dont_match));
		} else {
			// The password text is written through setUserPassword, and setOwnerPassword gets either
			// the same password or the new one, depending on the checkbox.
			this.document.setUserPassword(passwordValue.toString());
			this.document
					.setOwnerPassword(this.samePasswordCheckBox.isChecked() ? passwordValue
							.toString() : ownerPasswordValue.toString());
			// The dialog closes first. Then the document row is updated, the selection is cleared
			// and the list is refreshed.
			this.dialog.dismiss();
			this.activity.database.updateDocumentInfo(this.document);
			this.activity.clearSelection();
			this.activity.refreshDocumentList();
		}

	}
}
