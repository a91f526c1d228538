/*
 * Stand-in for the element type of the PDF-writing library whose names are hidden in this app.
 * A small replacement, written from its callers in DocumentDatabase, that hands on to OpenPDF.
 */
package com.a.b;

import com.lowagie.text.Element;

public class m {
	final Element element;

	m(Element element) {
		this.element = element;
	}
}
