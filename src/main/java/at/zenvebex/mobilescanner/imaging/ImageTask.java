/*
 * Base for image operations run as AsyncTask. onPreExecute shows a progress dialog, doInBackground
 * calls the subclass's process, each publish advances the dialog, and onPostExecute dismisses it,
 * toasts on out-of-memory and hands resultBitmap and outputFile to the listener. Subclasses share
 * loadSource, which fills sourceBitmap and a same-sized resultBitmap, and saveResult, which writes
 * resultBitmap as JPEG. onPreExecute reads progressMax and message as they stand when execute is
 * called, before process can change them.
 */
package at.zenvebex.mobilescanner.imaging;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import at.zenvebex.mobilescanner.R;
import at.zenvebex.mobilescanner.imaging2.ImageStorage;

import java.io.File;
import java.io.FileOutputStream;

public abstract class ImageTask extends AsyncTask<Void, Void, Void> {

	private ImageResultCallback listener;
	protected Bitmap sourceBitmap;
	protected Bitmap resultBitmap;
	protected File outputFile;
	private String message = "Processing image...";
	private ProgressDialog progressDialog;
	protected int progressMax = 100;
	protected ImageSource host;
	protected int progress = 0;
	/** Set when the source did not fit into memory; the message is shown on the UI thread. */
	private boolean outOfMemory;

	public ImageTask(final ImageSource host) {
		this.host = host;
	}

	protected Void runInBackground(Void... params) {
		try {
			// Any exception ends processing silently; the listener is still called with whatever
			// the result fields hold.
			this.process();
		} catch (Exception e) {
			// Processing errors are ignored.
		}
		return null;
	}

	protected abstract void process();

	protected void setProgressMax(int max) {
		this.progressMax = max;
	}

	public void setListener(ImageResultCallback listener) {
		this.listener = listener;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	protected void deliverResult(Void result) {
		if ((this.progressDialog != null) && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		this.progressDialog = null;
		// outOfMemory is set on the background thread and read here on the UI thread after
		// doInBackground has finished.
		if (this.outOfMemory)
			Toast.makeText(this.host.getContext(),
					R.string.not_enough_memory, Toast.LENGTH_SHORT).show();
		if (this.listener != null)
			this.listener.onImageReady(resultBitmap, outputFile);
		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runInBackground(params);
	}

	/**
	 * Default run calls process, so a subclass whose process calls run must override run to avoid
	 * endless recursion.
	 */
	protected void run() {
		this.process();
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
		this.progress++;
		if ((this.progressDialog != null) && this.progressDialog.isShowing()) {
			// Percentage of rows done: with progressMax 400, the hundredth update shows 25. A
			// maximum of 1 skips the update.
			if (this.progressMax != 1)
				this.progressDialog.setProgress(100 * this.progress
						/ this.progressMax);
		}
		super.onProgressUpdate(progress);
	}

	protected void publish() {
		this.publishProgress();
	}

	protected void loadSource() {
		try {
			this.sourceBitmap = this.host.getBitmap();
			// A result bitmap of the source's width and height is created from it for the filters
			// to write into.
			this.resultBitmap = Bitmap
					.createScaledBitmap(this.sourceBitmap, this.sourceBitmap
							.getWidth(), this.sourceBitmap.getHeight(), false);
		} catch (OutOfMemoryError e) {
			// Memory exhaustion is flagged so the UI thread can show the not-enough-memory toast;
			// both failures also notify the host.
			this.outOfMemory = true;
			this.host.onImageError();
		} catch (Exception e) {
			this.host.onImageError();
		}
	}

	protected void saveResult() {
		this.outputFile = ImageStorage.getOutputFile(this.host.getContext());
		try (FileOutputStream out = new FileOutputStream(this.outputFile)) {
			// Quality 90 JPEG; a null result or failed write hands the listener no output file.
			this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			this.outputFile = null;
		}
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog = new ProgressDialog(this.host.getContext());
		this.progressDialog.setMessage(this.message);
		// A maximum other than 1 gets a horizontal, non-cancelable bar scaled 0 to 100.
		if (this.progressMax != 1) {
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.setProgress(this.progress);
		}
		this.progressDialog.show();
		super.onPreExecute();
	}

}
