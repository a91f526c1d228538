package at.zenvebex.mobilescanner.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts plain files whose name ends with one of the extensions, in any case.
 */
public class ExtensionFilter implements FileFilter {
	private final String[] extensions;

	public ExtensionFilter(String[] extensions) {
		this.extensions = extensions;
	}

	public boolean accept(File file) {
		// Lower-cased with Locale.US, so "JPG" matches "jpg" whatever the device locale is.
		String name = file.getName().toLowerCase(Locale.US);
		for (String extension : extensions) {
			// Extensions are given without the dot: "jpg" matches "a.JPG" but not "ajpg".
			// Directories never match.
			if (file.isFile() && name.endsWith("." + extension.toLowerCase(Locale.US)))
				return true;
		}
		return false;
	}
}
