package at.zenvebex.mobilescanner.pdf;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import at.zenvebex.mobilescanner.R;
import at.zenvebex.mobilescanner.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Builds PDFs for a list of documents off the UI thread and hands the resulting list to a weakly held
 * callback, so a finished task never keeps the listener alive.
 */
public class PdfListTask extends AsyncTask<Void,Void,List> {	
    private BaseActivity activity;
    private WeakReference listenerRef;
    private List documents;
    private ProgressDialog progressDialog;
	
    
	public PdfListTask(BaseActivity activity, List documents, PdfListCallback listener) {
		this.activity = activity;
		this.documents = documents;
		this.listenerRef = new WeakReference(listener);
	}
	
    
	protected List buildPdf(Void... params) {
		// An empty or null document list skips the creator entirely and delivers null to the callback.
		if ((documents != null) && documents.size() > 0) {
			return this.activity.database.makePdfs(this.documents);
		}
		return null;
	}
	
    
	/**
	 * Runs on the UI thread; the dialog is dismissed first so it also closes when the listener has
	 * already been collected.
	 */
	protected void deliverResult(List pdfList) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		if (this.listenerRef != null) {
			PdfListCallback listener = (PdfListCallback) this.listenerRef.get();
			if (listener != null) {
				listener.onPdfListReady(pdfList);
			}
		}
		super.onPostExecute(pdfList);
	}

	
	@Override
    protected List doInBackground(Void... params) {
		return buildPdf(params);
	}
	
	
    @Override
    protected void onPostExecute(List pdfList) {
    	deliverResult(pdfList);
    }
    
    
    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, "", activity.getString(R.string.creating_pdf_file), true, false);
        super.onPreExecute();
    }

}
