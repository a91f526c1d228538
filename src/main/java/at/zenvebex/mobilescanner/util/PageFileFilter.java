package at.zenvebex.mobilescanner.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the page images of an older PDF: "<pdfName>_<n>.<ext>", as in "scan_3.jpg".
 */
public class PageFileFilter implements FileFilter {
	private final Pattern pattern;

	public PageFileFilter(String pdfName) {
		// The name is quoted, so dots or brackets in it match literally. "scan_3.jpg" matches, but
		// "scan_3b.jpg" and "scan_.jpg" do not.
		pattern = Pattern.compile(Pattern.quote(pdfName) + "_\\d+\\.[A-Za-z]+");
	}

	public boolean accept(File file) {
		return file.isFile() && pattern.matcher(file.getName()).matches();
	}
}
