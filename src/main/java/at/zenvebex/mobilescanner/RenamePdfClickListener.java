/*
 * Applies the name typed in the rename dialog to a document after checking it for emptiness and
 * clashes with existing names.
 */
package at.zenvebex.mobilescanner;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import at.zenvebex.mobilescanner.model.ScanDocument;

class RenamePdfClickListener implements DialogInterface.OnClickListener {
	final PDFFileListActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = null;
		Editable editable = ((EditText) this.view
				.findViewById(R.id.rename_pdfFilename)).getText();
		if (editable != null)
			name = editable.toString();
		// A name equal to originalName changes nothing and skips the existence lookup. A different
		// name that is empty or already taken only shows a toast. Any other name is renamed both
		// in the database and on the object.
		if (name != null) {
			int length = name.length();
			if (length <= 0) {
				Toast.makeText(this.activity,
						this.activity.getString(R.string.name_of_pdf_empty), Toast.LENGTH_LONG)
						.show();
			} else if ((!this.originalName.equals(name))
					&& (this.activity.database.documentExists(name))) {
				Toast.makeText(this.activity,
						this.activity.getString(R.string.filename_exist), Toast.LENGTH_LONG)
						.show();
			} else if (!this.originalName.equals(name)) {
				this.activity.database.renameDocument(this.document, name);
				this.document.setName(name);
			}
		}
		// Selection is cleared and the list refreshed in every case, including after an error
		// toast or a null text.
		this.activity.clearSelection();
		this.activity.refreshDocumentList();
	}

	final View view;
	final String originalName;
	final ScanDocument document;

	RenamePdfClickListener(PDFFileListActivity activity, View view,
			String originalName, ScanDocument document) {
		this.activity = activity;
		this.view = view;
		this.originalName = originalName;
		this.document = document;
	}
}
