/*
 * Stand-in for the PDF writer of the PDF-writing library whose names are hidden in this app.
 * A small replacement, written from its callers in DocumentDatabase, that hands on to OpenPDF.
 */
package com.a.b.f;

import com.a.b.k;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

public class fk {
	final PdfWriter writer;

	fk(PdfWriter writer) {
		this.writer = writer;
	}

	/** The writer that puts the document into the stream. */
	public static fk a(k document, OutputStream stream) {
		return new fk(PdfWriter.getInstance(document.document, stream));
	}

	/** Viewer preferences as flags; 0 leaves the viewer's defaults. */
	public void b(int preferences) {
		writer.setViewerPreferences(preferences);
	}

	/** Encrypts with a user and an owner password; 2068 allows printing and copying, type 1 is 128-bit. */
	public void a(byte[] userPassword, byte[] ownerPassword, int permissions, int type) {
		writer.setEncryption(userPassword, ownerPassword, permissions, type);
	}

	/** Writes images strictly in the order they were added. */
	public void h() {
		writer.setStrictImageSequence(true);
	}

	/** Closes the writer; after the document was closed there is nothing left to write. */
	public void b() {
		writer.close();
	}
}
