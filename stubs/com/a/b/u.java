/*
 * Stand-in for the image element of the PDF-writing library whose names are hidden in this app.
 * A small replacement, written from its callers in DocumentDatabase, that hands on to OpenPDF.
 */
package com.a.b;

import com.lowagie.text.Image;

import java.io.IOException;

public class u extends m {
	u(Image image) {
		super(image);
	}

	/** An image read from a file. */
	public static u a(String path) throws IOException {
		return new u(Image.getInstance(path));
	}

	/** Scales the image to fit into width x height, keeping its aspect ratio. */
	public void d(float width, float height) {
		((Image) element).scaleToFit(width, height);
	}
}
