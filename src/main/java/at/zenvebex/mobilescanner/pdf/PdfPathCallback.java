/*
 * Receives the built PDF's path, null when no document was given.
 */
package at.zenvebex.mobilescanner.pdf;

public interface PdfPathCallback {
	public void onPdfPathReady(String path);
}
