/*
 * Stores one captured JPEG as a page of the current document: it writes the full image to a file
 * and adds a scaled copy to the database. A progress dialog shows throughout. Afterwards the
 * gallery refreshes, a result toast appears and the camera reopens. It shares currentDocument,
 * saving, canCapture and progressDialog with the camera activity.
 */
package at.zenvebex.mobilescanner;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.util.DecodeOptions;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class PictureSaveTask extends AsyncTask<String, Void, String> {
	final CameraActivity activity;
	private byte[] jpegData;
	/** True when the picture could not be stored as a page. */
	private boolean failed;

	public PictureSaveTask(CameraActivity activity, byte[] jpegData) {
		this.activity = activity;
		this.jpegData = jpegData;
	}

	@Override
	protected String doInBackground(String[] params) {
		// With null data nothing is saved, and failed stays false.
		if (this.jpegData != null) {
			
			try {
				DecodeOptions options = new DecodeOptions();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeByteArray(this.jpegData, 0,
						this.jpegData.length, options);
				// A missing preference counts as on. The image is then turned 90 degrees, so its
				// width and height swap.
				if (this.activity.preferences
						.getString("pref_auto_rotate_key", "on").equals("on")) {
					Matrix matrix = new Matrix();
					matrix.setRotate(90.0F);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(),
							matrix, false);
				}

				// save bitmap to file

				String filename = DisplayUtils
						.getStorageDirectory()
						+ "/"
						+ String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				// The file name is the current time in milliseconds inside the storage directory,
				// so a time of 1000 gives "1000.jpg".
				File file = new File(filename);
				try (FileOutputStream stream = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
					stream.flush();
				}

				// save scaled version to db
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
						this.activity.targetWidth, this.activity.targetHeight,
						false);
				// The thumbnail is stretched to targetWidth by targetHeight without keeping the
				// aspect ratio and compressed at quality 90. These bytes go both to a new
				// document's insert and to the page row.
				ByteArrayOutputStream meta = new ByteArrayOutputStream();
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
						meta);
				byte[] metaBytes = meta.toByteArray();
				long documentId;
				// A document with id 0 counts as not yet stored. A new one is then built from the
				// preferences and inserted, and it takes the returned id.
				if ((this.activity.currentDocument != null)
						&& (this.activity.currentDocument.getId() != 0L)) {
					this.activity.currentDocument.incrementPageCount();
					this.activity.database
							.updateDocumentInfo(this.activity.currentDocument);
				} else {
					this.activity.currentDocument = new ScanDocument(
							this.activity.preferences);
					documentId = this.activity.database
							.insertDocumentWithImage(this.activity.currentDocument,
									metaBytes);
					this.activity.currentDocument.setId(documentId);
				}

				// The page number comes from getPageCount after the increment or insert; a page
				// that is not stored takes its count back.
				if (!this.activity.database.addPage(this.activity.currentDocument,
						this.activity.currentDocument.getPageCount(),
						metaBytes, filename)) {
					this.failed = true;
					this.activity.currentDocument.decrementPageCount();
					this.activity.database.updateDocumentInfo(this.activity.currentDocument);
				}

				meta.flush();
				meta.close();

				bitmap.recycle();
				scaledBitmap.recycle();
			} catch (Exception e) {
				this.failed = true;
			}
		}
		// Cleared on the background thread whether or not the save worked.
		this.activity.saving = false;

		return null;
	}

	@Override
	protected void onPostExecute(String voids) {
		// canCapture turns true only after the result toast. Then the preview restarts for the
		// next shot.
		this.activity.resetCaptureState();

		this.activity.progressDialog.dismiss();
		this.activity.updateGallery();

		Toast toast = Toast.makeText(this.activity.getBaseContext(),
				this.failed ? R.string.page_not_saved : R.string.main_message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		this.activity.canCapture = true;
		this.activity.restartCamera();
		super.onPostExecute(voids);
	}

	@Override
	protected void onPreExecute() {
		// The dialog has an empty title, is indeterminate and cannot be cancelled, so only
		// onPostExecute closes it.
		this.activity.progressDialog = ProgressDialog.show(this.activity, "",
				this.activity.getString(R.string.saving), true, false);
		super.onPreExecute();
	}
}
