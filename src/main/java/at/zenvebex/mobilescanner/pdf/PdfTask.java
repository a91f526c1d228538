/*
 * Builds a PDF on a background thread through the activity's database: only the given pages when a
 * page list is passed, otherwise the whole document. onPreExecute shows a non-cancelable
 * indeterminate dialog; onPostExecute dismisses it and passes the path to the callback. A null
 * document skips building, so the callback gets null. Unlike PdfListTask, the callback is held
 * strongly.
 */
package at.zenvebex.mobilescanner.pdf;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import at.zenvebex.mobilescanner.R;
import at.zenvebex.mobilescanner.activity.BaseActivity;
import at.zenvebex.mobilescanner.model.ScanDocument;

import java.util.List;

public class PdfTask extends AsyncTask < Void, Void, Void> {

	private BaseActivity activity;

	private PdfPathCallback callback;

	private ProgressDialog progressDialog;

	private String pdfPath;

	private List pages;

	private ScanDocument document;

	public PdfTask(BaseActivity activity, ScanDocument document,
			PdfPathCallback callback) {

		this.activity = activity;
		this.document = document;
		this.callback = callback;
		// A null page list selects the whole-document branch in buildPdf.
		this.pages = null;
	}

	public PdfTask(BaseActivity activity, ScanDocument document, List pages,
			PdfPathCallback callback) {

		this.activity = activity;
		this.document = document;
		this.callback = callback;
		this.pages = pages;
	}

	protected Void buildPdf(Void... params) {
		if (this.document != null) {
			if (pages != null) { // specific pages
				this.pdfPath = this.activity.database.buildPdfFromPages(document,
						pages);
			} else { // all pages
				this.pdfPath = this.activity.database.makePdf(this.document);
			}
		}
		// The path travels through the pdfPath field rather than the return value, and
		// deliverResult reads it on the UI thread.
		return null;
	}

	protected void deliverResult(Void result) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		if (this.callback != null) {
			// Runs only if a callback was given; a null callback means the built path is never
			// reported.
			this.callback.onPdfPathReady(this.pdfPath);
		}
		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return buildPdf(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog = ProgressDialog.show(this.activity, "",
				activity.getString(R.string.creating_pdf_file), true, false);
		super.onPreExecute();
	}

}
