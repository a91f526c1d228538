package at.zenvebex.mobilescanner;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import at.zenvebex.mobilescanner.model.ScanDocument;

/**
 * Validates the password dialog and, once every check passes, stores the values on the document
 * and closes the dialog. Only the first failing field gets an error, because the checks run as an
 * else-if chain.
 */
class ProtectPasswordClickListener implements View.OnClickListener {
	final PDFFileListActivity activity;
	final AlertDialog dialog;
	final EditText passwordField;
	final EditText confirmField;
	final EditText newPasswordField;
	final EditText repeatField;
	final CheckBox protectCheckBox;
	final ScanDocument pdfFile;

	ProtectPasswordClickListener(PDFFileListActivity activity,
			EditText passwordField, EditText confirmField,
			EditText newPasswordField, EditText repeatField,
			CheckBox protectCheckBox, ScanDocument pdfFile,
			AlertDialog dialog) {
		this.activity = activity;
		this.passwordField = passwordField;
		this.confirmField = confirmField;
		this.newPasswordField = newPasswordField;
		this.repeatField = repeatField;
		this.protectCheckBox = protectCheckBox;
		this.pdfFile = pdfFile;
		this.dialog = dialog;

	}

	public void onClick(View view) {
		Editable passwordValue = this.passwordField.getText();
		Editable confirmValue = this.confirmField.getText();
		Editable newPasswordValue = this.newPasswordField.getText();
		Editable repeatValue = this.repeatField.getText();
		// Passwords need at least 3 characters. A null Editable counts as invalid.
		if (passwordValue == null || passwordValue.length() < 3) {
			this.passwordField
					.setError(this.activity
							.getString(R.string.protect_password_invalid));
		} else if (confirmValue == null
				|| !confirmValue.toString().equals(passwordValue.toString())) {
			this.confirmField
					.setError(this.activity
							.getString(R.string.protect_passwords_dont_match));
		} else if (!this.protectCheckBox.isChecked()
				&& (newPasswordValue == null || newPasswordValue.length() < 3)) {
			this.newPasswordField
					.setError(this.activity
							.getString(R.string.protect_password_invalid));
		} else if (!this.protectCheckBox.isChecked()
				&& (repeatValue == null || !repeatValue.toString().equals(
						newPasswordValue.toString()))) {
			this.repeatField
					.setError(this.activity
							.getString(R.string.protect_passwords_dont_match));
		} else {
			// The password text is written through setUserPassword, and setOwnerPassword gets either
			// the same password or the new one, depending on the checkbox.
			this.pdfFile.setUserPassword(passwordValue.toString());
			this.pdfFile
					.setOwnerPassword(this.protectCheckBox.isChecked() ? passwordValue
							.toString() : newPasswordValue.toString());
			// The dialog is dismissed before the database write, so it stays open whenever
			// validation fails.
			this.dialog.dismiss();
			this.activity.database.updateDocumentInfo(this.pdfFile);
			this.activity.clearSelection();
			this.activity.refreshDocumentList();
		}

	}
}
