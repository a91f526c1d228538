package at.zenvebex.mobilescanner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen units, the storage folders and the settings they come from.
 */
public class DisplayUtils {
	/** The folder chosen in the settings: a name under external storage or an absolute path. */
	private static String storage = "mobilescanner";

	private static boolean scrollDisabled = false;

	/**
	 * A dp is one pixel at 160 dpi, so 120 dp is 240 px at 320 dpi.
	 */
	public static float dpToPixels(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Reads the chosen storage folder and whether thumbnails keep loading while the page list
	 * flings.
	 */
	public static void applyPreferences(SharedPreferences prefs) {
		storage = prefs.getString("pref_default_storage", "mobilescanner");
		// Only the value "load" sets scrollDisabled. The default "pause", or any other value,
		// clears it.
		scrollDisabled = prefs.getString("pref_detail_view_key", "pause").equals("load");
	}

	/** The folder of the page images. */
	public static String getStorageDirectory() {
		// An absolute path is used as is. A plain name, such as the default "mobilescanner", is
		// placed under external storage.
		if (storage.startsWith("/"))
			return storage;
		return Environment.getExternalStorageDirectory() + "/" + storage;
	}

	/** The folder of the PDF files, inside the storage folder. */
	public static String getPdfDirectory() {
		// Follows the storage setting, like the page folder.
		return getStorageDirectory() + "/pdf";
	}

	public static boolean createDirectory(String path) {
		File directory = new File(path);
		// True when the folder already exists, or when all its missing parent folders were made.
		return directory.isDirectory() || directory.mkdirs();
	}

	/** Creates the folder when it is missing, so a fresh install can write into it. */
	public static boolean isWritable(String path) {
		// Mounted storage is checked first, so nothing is created on read-only or absent storage.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& createDirectory(path) && new File(path).canWrite();
	}

	public static boolean isScrollDisabled() {
		return scrollDisabled;
	}

	/**
	 * Puts the edited image onto the page's own file, so the page and its PDF show the edit.
	 */
	public static void copyFile(String from, String to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		// Copies in 8 KB chunks until read reports the end. An empty source gives an empty target.
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		out.close();
		in.close();
	}
}
