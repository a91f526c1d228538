/*
 * Stand-in for the document of the PDF-writing library whose names are hidden in this app.
 * A small replacement, written from its callers in DocumentDatabase, that hands on to OpenPDF.
 */
package com.a.b;

import com.lowagie.text.Document;

public class k {
	public final Document document;

	public k(ao pageSize, float left, float right, float top, float bottom) {
		document = new Document(pageSize.rectangle, left, right, top, bottom);
	}

	/** Opens the document. */
	public void a() {
		document.open();
	}

	/** Adds an element to the current page. */
	public boolean a(m element) {
		return document.add(element.element);
	}

	/** Starts a new page. */
	public boolean c() {
		return document.newPage();
	}

	/** Sets the title. */
	public boolean a(String title) {
		return document.addTitle(title);
	}

	/** Sets the author. */
	public boolean b(String author) {
		return document.addAuthor(author);
	}

	/** Closes the document, which writes it out. */
	public void b() {
		document.close();
	}
}
