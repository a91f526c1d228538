/*
 * Stand-in for the page size table of the PDF-writing library whose names are hidden in this app.
 * A small replacement, written from its callers in DocumentDatabase, that hands on to OpenPDF.
 */
package com.a.b;

import com.lowagie.text.PageSize;

public class al {
	public static final ao a = new ao(PageSize.LETTER);
	public static final ao j = new ao(PageSize.A3);
	public static final ao k = new ao(PageSize.A4);
	public static final ao l = new ao(PageSize.A5);
}
