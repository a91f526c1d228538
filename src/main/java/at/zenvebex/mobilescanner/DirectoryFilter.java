/*
 * File filter that accepts only directories, so a listing returns subfolders and no files.
 */
package at.zenvebex.mobilescanner;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
	final SettingsActivity activity;

	DirectoryFilter(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean accept(File file) {
		return file.isDirectory();
	}
}
