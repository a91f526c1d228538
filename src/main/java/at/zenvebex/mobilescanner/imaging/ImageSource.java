/*
 * What an image task needs from its host: the bitmap to process, target size, a context for
 * dialogs and files, an error hook, and the document and database.
 */
package at.zenvebex.mobilescanner.imaging;

import android.content.Context;
import android.graphics.Bitmap;

import at.zenvebex.mobilescanner.db.DocumentDatabase;
import at.zenvebex.mobilescanner.model.ScanDocument;

public interface ImageSource {
	public Bitmap getBitmap();
	public int getTargetWidth();
	public int getTargetHeight();
	public Context getContext();
	public void onImageError();
	public ScanDocument getScanDocument();
	public DocumentDatabase getDatabase();
}
