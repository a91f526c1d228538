package at.zenvebex.mobilescanner.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.zenvebex.mobilescanner.R;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Scales an image file to the target size, stores it as the page's image, copies the image onto
 * the page's file and deletes the source file.
 */
public class SaveImageTask extends ImageTask {

	private String filePath;

	private long pageId;

	public SaveImageTask(ImageSource source, String filePath, long pageId) {
		super(source);
		this.pageId = pageId;
		this.filePath = filePath;
	}

	@Override
	protected void process() {
		// Set here on the background thread, after the dialog was already shown, so it does not
		// change that dialog.
		this.setProgressMax(1);
		this.setMessage(this.host.getContext()
				.getString(R.string.saving));
		try {
			File file = new File(this.filePath);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(this.filePath);
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
						this.host.getTargetWidth(), this.host
								.getTargetHeight(), false);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
				byte[] data = out.toByteArray();
				out.flush();
				out.close();
				bitmap.recycle();
				scaled.recycle();
				String path = this.host.getDatabase()
						.replacePageImage(this.host.getScanDocument(),
								this.pageId, data);
				DisplayUtils.copyFile(this.filePath, path);
				// The source file is deleted only after the replacement and the copy succeed.
				file.delete();
			}
		} catch (Exception e) {
			this.host.onImageError();
		}
	}

}
