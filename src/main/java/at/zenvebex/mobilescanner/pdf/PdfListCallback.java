package at.zenvebex.mobilescanner.pdf;

import java.util.List;

/**
 * Receives the list built by PdfListTask, which is null when no documents were given.
 */
public interface PdfListCallback {
	public void onPdfListReady(List paths);
}
