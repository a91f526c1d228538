/*
 * Stand-in for a page size of the PDF-writing library whose names are hidden in this app.
 * A small replacement, written from its callers in DocumentDatabase, that hands on to OpenPDF.
 */
package com.a.b;

import com.lowagie.text.Rectangle;

public class ao {
	final Rectangle rectangle;

	ao(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	/** Width in points. */
	public float aa() {
		return rectangle.getWidth();
	}

	/** Height in points. */
	public float ad() {
		return rectangle.getHeight();
	}

	/** The same size turned to landscape. */
	public ao af() {
		return new ao(rectangle.rotate());
	}
}
