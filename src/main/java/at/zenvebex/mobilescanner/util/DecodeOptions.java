package at.zenvebex.mobilescanner.util;

import android.graphics.BitmapFactory;

/**
 * Decoding options for page images: the filters write pixels into copies of the decoded page, so
 * decoded bitmaps are mutable.
 */
public class DecodeOptions extends BitmapFactory.Options {
	public DecodeOptions() {
		// Without this, decoded bitmaps are immutable and their pixels cannot be written.
		inMutable = true;
	}
}
