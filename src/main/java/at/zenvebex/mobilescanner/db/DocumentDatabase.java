/*
 * Keeps scanned documents and their pages in a local SQLite database with two tables:
 * pdf_documents, with one row per document, and pdf_pages, whose rows point at their document
 * through doc_id and hold a thumbnail blob in image and an image file path in content. The first
 * time a database is opened, onCreate builds both tables and calls importFiles, which turns PDF
 * names and matching page images already on storage into rows; it publishes its state through the
 * static creating and progress fields. Edits write date_modify into the row and copy the same time
 * onto the ScanDocument passed in. makePdf, makePdfs and buildPdfFromPages read page paths ordered
 * by position and write a PDF named after pdf_name into the PDF directory with the com.lowagie PDF
 * library. Deletions remove page files and the PDF before removing rows, because the file paths
 * are read from those rows.
 */
package at.zenvebex.mobilescanner.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.zenvebex.mobilescanner.util.DisplayUtils;
import at.zenvebex.mobilescanner.util.ExtensionFilter;
import at.zenvebex.mobilescanner.util.PageFileFilter;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.model.ScanPage;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Each public method opens the database through getWritableDatabase or getReadableDatabase on
 * every call. Most of them catch every exception and return a default such as 0, null, false or an
 * empty list. insertDocumentRecord and the three PDF writers run some queries outside any try
 * block, so exceptions from those queries reach the caller.
 */
public class DocumentDatabase extends SQLiteOpenHelper {
	/** True while the tables are being created and existing files imported. */
	public static boolean creating = false;
	/** Import progress in percent. */
	public static int progress = 0;
	
	/**
	 * Projection for getAllDocuments. It leaves out the image blob, so the document list carries
	 * no thumbnails; getDocumentImage fetches one at a time. readDocuments looks columns up by
	 * name, so every column it reads must appear here.
	 */
	private final String[] documentColumns = {
		"id", "pdf_name", "page_number", 
		"title", "author",  "date_created", "date_modify", 
		"date_make_pdf", "page_size", "user_password", "own_password", 
		"favorite"
	};
	
	/**
	 * Projection for getPages without the image blob; getPageImage reads a single page's
	 * thumbnail. readPages needs every column named here.
	 */
	private final String[] pageColumns = {
		"id", "doc_id", "position", 
		"content", "date_created", "date_modify"
	};

	/**
	 * Context for the helper and for DisplayUtils.dpToPixels when sizing thumbnails during import.
	 */
	private final Activity activity;
	
	public DocumentDatabase(Activity activity) {
		// Schema version 1. onUpgrade is empty, so raising this number would leave existing tables
		// as they are.
		super(activity, "mobile_scanner.db", null, 1);
		
		this.activity = activity;
		// A new helper has not run onCreate yet; SQLiteOpenHelper calls onCreate lazily on the
		// first getWritableDatabase or getReadableDatabase on a missing database.
		creating = false;
	}
	
	/** Package access to the private name parser. */
	static Long idFromName(DocumentDatabase database, String name) {
		// Delegates to parseIdFromName, so code in this package that holds an instance can parse
		// the trailing number of a file name by the same rules.
		return database.parseIdFromName(name);
	}
	
	/**
	 * Builds one ScanDocument per remaining cursor row, mapping columns by name rather than by
	 * position. Any exception ends the loop and returns the documents read so far. The caller owns
	 * the cursor and closes it.
	 */
	private List<ScanDocument> readDocuments(Cursor cursor) {
		List<ScanDocument> documents = new ArrayList<ScanDocument>();
		
		try {
			// A fresh cursor starts before the first row, so moveToNext visits every row,
			// including the first.
			while (cursor.moveToNext()) {
				documents.add(new ScanDocument(
						cursor.getLong(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("pdf_name")),
						cursor.getInt(cursor.getColumnIndex("page_number")),
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getString(cursor.getColumnIndex("author")),
						cursor.getString(cursor.getColumnIndex("page_size")),
						cursor.getString(cursor.getColumnIndex("user_password")),
						cursor.getString(cursor.getColumnIndex("own_password")),
						cursor.getLong(cursor.getColumnIndex("date_created")),
						cursor.getLong(cursor.getColumnIndex("date_modify")),
						cursor.getLong(cursor.getColumnIndex("date_make_pdf"))
				));
			}
		} catch (Exception e) {
		}
		
		return documents;
	}
	
	/**
	 * Rebuilds rows from files already on storage. For each PDF in the PDF directory, the page
	 * images in the storage directory that PageFileFilter accepts for the PDF's base name become
	 * one document row plus one page row per image. Each row gets a size-by-size JPEG thumbnail at
	 * quality 90. It runs inside onCreate, so its transactions are nested in the one the helper
	 * opens there.
	 */
	private void importFiles(SQLiteDatabase database) {
		// Thumbnail edge length from DisplayUtils.dpToPixels(activity, 120). Width and height both
		// use it, so createScaledBitmap squeezes non-square pages into a square.
		final int size = (int)(DisplayUtils.dpToPixels(activity, 120));
		
		if (database == null)
			return;
		
		// The PDFs found here decide which documents get imported. File.listFiles returns null
		// when the directory is missing, which the null check below handles.
		final File[] pdf_files = new File(DisplayUtils.getPdfDirectory()).listFiles(new ExtensionFilter(new String[] {"pdf"}));
		// Only used to size the progress denominator below.
		final File[] files = new File(DisplayUtils.getStorageDirectory()).listFiles(new ExtensionFilter(new String[] {"pdf"}));
		
		FileInputStream fileInputStream;
		Bitmap bitmap, resizedBitmap;
		ContentValues values = new ContentValues();
		ByteArrayOutputStream outputStream;
		long time, doc_id=0;
		
		DocumentDatabase.progress = 0;
		
		// Starting at 1 keeps the division in the progress update from dividing by zero when the
		// storage directory holds no PDFs.
		int pdf_length = 1;
		if (files != null && files.length > 0)
			pdf_length = files.length;
		
		try {
			if (pdf_files != null) {
				// Counts inserted pages across all documents for the progress value.
				int p = 0;
				for (final File pdf : pdf_files) {
					// A document whose pages cannot be read is skipped; the others are still imported.
					try {
						String pdfname = pdf.getName();
						// Strips the last extension, so "scan_a.pdf" becomes "scan_a". A name
						// without a dot is used whole.
						if (pdfname.contains("."))
							pdfname = pdfname.substring(0, pdfname.lastIndexOf("."));
						final File[] pages = new File(DisplayUtils.getStorageDirectory()).listFiles(new PageFileFilter(pdfname));
					
						// A PDF with no matching page files gets no document row.
						if (pages != null && pages.length > 0) {
							// After sorting, array order sets positions 1..n and the first file
							// supplies the document thumbnail.
							Arrays.sort(pages, new FileNameComparator(this));
						
							// One timestamp is shared by the document row and all of its page
							// rows.
							time = Calendar.getInstance().getTimeInMillis();
						
							// Create document
							values.clear();
							// decodeStream returns null for a file it cannot decode.
							// createScaledBitmap then throws and the catch below skips this PDF
							// before any of its rows are written.
							fileInputStream = new FileInputStream(pages[0]);
							bitmap = BitmapFactory.decodeStream(fileInputStream);
							resizedBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
							outputStream = new ByteArrayOutputStream();
							resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
						
							// Stays 0 if the id lookup below returns no row.
							doc_id = 0;
							values.put("pdf_name", pdfname);
							values.put("page_number", pages.length);
							// Imported documents always get "A4", which the PDF writers map to
							// PageSize.A4.
							values.put("page_size", "A4");
							values.put("image", outputStream.toByteArray());
							values.put("date_created", time);
							values.put("date_modify", time);
							// Stays 0 until makePdf or makePdfs stamps the time of the last PDF
							// build.
							values.put("date_make_pdf", 0);
							values.put("favorite", false);
							database.insertOrThrow("pdf_documents", "pdf_name", values);
						
							outputStream.flush();
							outputStream.close();
						
							// Recycling frees the pixel memory of both bitmaps, which matters when
							// a loop decodes many full-size scans.
							resizedBitmap.recycle();
							bitmap.recycle();
							fileInputStream.close();
						
							// AUTOINCREMENT ids only grow, so the largest id is the row just
							// inserted as long as nothing else inserts in between.
							Cursor cursor = database.rawQuery("SELECT id FROM pdf_documents ORDER BY id DESC LIMIT 1", null);
							if (cursor != null && cursor.moveToFirst())
								doc_id = cursor.getLong(0);
						
							if (cursor != null)
								cursor.close();
	
							try {
								database.beginTransaction();
							
								// Insert pages
								int position = 0;
								for (File page : pages) {
									// Positions are 1-based: the first sorted file gets 1.
									position++;
								
									values.clear();
									fileInputStream = new FileInputStream(page);
									bitmap = BitmapFactory.decodeStream(fileInputStream);
									resizedBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
									outputStream = new ByteArrayOutputStream();
									resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
									final byte[] data = outputStream.toByteArray();
									outputStream.flush();
									outputStream.close();
									
									resizedBitmap.recycle();
									bitmap.recycle();
									fileInputStream.close();
								
									values.put("doc_id", doc_id);
									values.put("position", position);
									values.put("image", data);
									// The absolute path of the original image. The PDF writers
									// read it later, and the delete methods remove the file it
									// names.
									values.put("content", page.getAbsolutePath());
									values.put("date_created", time);
									values.put("date_modify", time);
									database.insertOrThrow("pdf_pages", "doc_id", values);
								
									p++;
									DocumentDatabase.progress = (p/pdf_length) * 100;
								}
							
								database.setTransactionSuccessful();
							} finally {
								// The inTransaction guard lets this finally block run even if
								// beginTransaction itself threw. Ending without
								// setTransactionSuccessful rolls the work back.
								if (database.inTransaction())
									database.endTransaction();
							}
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes from storage each file named in the content column of doc_id's page rows, but leaves
	 * the rows. Callers must call this before deleting the rows, because the paths are read only
	 * from them.
	 */
	private void deletePageFiles(SQLiteDatabase database, long doc_id) {
		try {
			File file;
			
			Cursor cursor = database.query("pdf_pages", new String[] {"content"}, "doc_id=?",
					new String[] {String.valueOf(doc_id)}, null, null, null);
				
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String content = cursor.getString(cursor.getColumnIndex("content"));
					if (content != null) {
						file = new File(content);
						// isFile skips directories. Missing paths are passed over silently, and
						// the result of delete is ignored.
						if (file.isFile() && file.exists())
							file.delete();
					}
				}
			}
			
			if (cursor != null)
				cursor.close();
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads the digits between the last '_' and the last '.'; for example, "page_12.jpg" gives
	 * "12", which becomes 12. A name whose first '_' or '.' is at index 0, or that has neither,
	 * gives 0, and so does an empty slice such as "a_.jpg". A slice that is not a number, such as
	 * "a_b.jpg", throws NumberFormatException. A last '_' after the last '.', such as "a.b_c",
	 * throws from substring.
	 */
	private Long parseIdFromName(String name) {
		String s = "0";
		
		if (name.indexOf("_") > 0 && name.indexOf(".") > 0) {
			s = name.substring(name.lastIndexOf("_")+1, name.lastIndexOf("."));
		}
		
		return Long.parseLong((s.length() == 0 ? "0" : s));
	} 
	
	/**
	 * Like readDocuments, but for page rows: each name must be in the cursor, and on an exception
	 * it returns the pages read so far.
	 */
	private List<ScanPage> readPages(Cursor cursor) {
		List<ScanPage> pages = new ArrayList<ScanPage>();
		
		try {
			while (cursor.moveToNext()) {
				pages.add(new ScanPage(
						cursor.getLong(cursor.getColumnIndex("id")),
						cursor.getLong(cursor.getColumnIndex("doc_id")),
						cursor.getInt(cursor.getColumnIndex("position")),
						cursor.getString(cursor.getColumnIndex("content")),
						cursor.getLong(cursor.getColumnIndex("date_created")),
						cursor.getLong(cursor.getColumnIndex("date_modify"))
				));
			}
		} catch (Exception e) {
		}
		
		return pages;
	}
	
	/** public methods */
	
	public long insertDocumentWithImage(ScanDocument document, byte[] data) {
		// The document's own id is not used, and the returned id is not written back to the
		// object.
		return insertDocumentRecord(document.getName(), 
									document.getPageCount(), 
									document.getTitle(), 
									document.getAuthor(), 
									document.getPageSize(), 
									document.getUserPassword(), 
									document.getOwnerPassword(), 
									data);
	}
	
	/**
	 * Returns the new row id. It returns -1 when the name is taken and 0 when the database is
	 * unavailable or the id lookup finds nothing. Both timestamps get the same time, and
	 * date_make_pdf starts at 0.
	 */
	public long insertDocumentRecord(String pdf_name, int page_number, String title, String author, 
			String page_size, String user_password, String own_password, byte[] image_data) {
		long doc_id = 0;
		
		SQLiteDatabase database = getWritableDatabase();
		if (database != null) {
			Cursor cursor = database.rawQuery("SELECT id FROM pdf_documents WHERE pdf_name = ? COLLATE NOCASE LIMIT 1", new String[] {pdf_name});
	
			// pdf_name is matched whole, ignoring ASCII case, since the PDF file is named after it.
			// An existing match returns -1 and nothing is inserted.
			if (cursor.getCount() > 0) { 
				doc_id = -1;
				cursor.close();
			} else {
				cursor.close();
						
				try {
					database.beginTransaction();
							
					ContentValues values = new ContentValues();
					long time = Calendar.getInstance().getTimeInMillis();
							
					values.put("pdf_name", pdf_name);
					values.put("page_number", page_number);
					values.put("title", title);
					values.put("author", author);
					values.put("page_size", page_size);
					values.put("user_password", user_password);
					values.put("own_password", own_password);
					values.put("image", image_data);
					values.put("date_created", time);
					values.put("date_modify", time);
					values.put("date_make_pdf", 0);
					values.put("favorite", false);
					database.insertOrThrow("pdf_documents", "pdf_name", values);
							
					database.setTransactionSuccessful();
				} finally {
					if (database.inTransaction())
						database.endTransaction();
				}
						
				// Reads back the new id as the largest one, as importFiles does.
				cursor = database.rawQuery("SELECT id FROM pdf_documents ORDER BY id DESC LIMIT 1", null);
				if (cursor != null && cursor.moveToFirst())
					doc_id = cursor.getLong(0);
						
				if (cursor != null)
					cursor.close();
			}
		}
		
		return doc_id;
	}
	
	/**
	 * Replaces only the stored thumbnail blob of page_id; the image file at the page's content
	 * path is untouched. When that page has the lowest position in its document, the document row
	 * gets the same blob, so the document thumbnail follows its first page. The return value comes
	 * from a separate read through getPageContent, so it is the page's current path, or null if
	 * the page doesn't exist.
	 */
	public String replacePageImage(ScanDocument document, long page_id, byte[] image_data) {
		SQLiteDatabase database = getWritableDatabase();
		if (database != null) {
			try {
				ContentValues values = new ContentValues();
				long time = Calendar.getInstance().getTimeInMillis();
				values.put("image", image_data);
				values.put("date_modify", time);
				database.update("pdf_pages", values, "id = ?", new String[] {String.valueOf(page_id)});
				
				long first_page_id = 0;
				// If two pages share the lowest position, LIMIT 1 picks one of them.
				Cursor cursor = database.rawQuery("SELECT id FROM pdf_pages WHERE doc_id = ? ORDER BY position ASC LIMIT 1", new String[] {String.valueOf(document.getId())});
				if (cursor.getCount() > 0 && cursor.moveToFirst())
					first_page_id = cursor.getLong(cursor.getColumnIndex("id"));
				
				cursor.close();
				
				values = new ContentValues();
				
				// first_page_id stays 0 when the document has no pages. AUTOINCREMENT ids start at
				// 1, so 0 never equals a real page id.
				if (first_page_id == page_id) {
					values.put("image", image_data);
				}
				
				values.put("date_modify", time);
				
				document.setModifiedTime(time);
				
				database.update("pdf_documents", values, "id = ?", new String[] {String.valueOf(document.getId())});
			} catch (Exception e) {
			}
		}
		
		return getPageContent(page_id);
	}
	
	/**
	 * Newest first by date_created. If anything throws, the result is an empty list rather than a
	 * partial one.
	 */
	public List<ScanDocument> getAllDocuments() {
		List<ScanDocument> documents = new ArrayList<ScanDocument>();

		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			try {
				Cursor cursor = database.query("pdf_documents", documentColumns, null, null, null, null, "date_created DESC");
				documents = readDocuments(cursor);
				cursor.close();
			} catch (Exception e) {
				documents = new ArrayList<ScanDocument>();
			}
		}
		
		return documents;
	}

	/**
	 * Ordered by position ascending. Gaps left by deletePages don't change the order.
	 */
	public List<ScanPage> getPages(final long doc_id) {
		List<ScanPage> pages = new ArrayList<ScanPage>();

		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			try {
				Cursor cursor = database.query("pdf_pages", pageColumns, "doc_id=?", new String[] {String.valueOf(doc_id)}, null, null, "position");
				pages = readPages(cursor);
				cursor.close();
			} catch (Exception e) {
				pages = new ArrayList<ScanPage>();
			}
		}
		
		return pages;
	}
	
	/**
	 * Order matters: page files go first, because their paths come from the page rows deleted
	 * afterwards. The PDF, the page rows and the document row follow, with no transaction around
	 * them.
	 */
	public void deleteDocument(final ScanDocument document) {
		SQLiteDatabase database = getWritableDatabase();
		if (database != null) {
			try {
				deletePageFiles(database, document.getId());
				
				// Same path scheme as the PDF writers. renameDocument changes only pdf_name, so
				// after a rename this path uses the new name, not the one the file was written
				// with.
				final File file = new File(DisplayUtils.getPdfDirectory() + "/" + document.getName() + ".pdf");
				if (file.isFile() && file.exists())
					file.delete();
				
				database.execSQL("DELETE FROM pdf_pages WHERE doc_id=" + document.getId());
				database.execSQL("DELETE FROM pdf_documents WHERE id=" + document.getId());
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Stores the page count in the document row only; the page rows are not touched.
	 */
	public void setPageNumber(ScanDocument document, int value) {
		SQLiteDatabase database = getWritableDatabase();
		if (database != null) {
			try {
				ContentValues values = new ContentValues();
				long time = Calendar.getInstance().getTimeInMillis();
				values.put("page_number", value);
				values.put("date_modify", time);
				
				document.setModifiedTime(time);
				
				database.update("pdf_documents", values, "id = ?", new String[] {String.valueOf(document.getId())});
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Changes pdf_name in the row and doesn't check for a taken name. documentExists gives the
	 * same case-insensitive match that insertDocumentRecord uses.
	 */
	public void renameDocument(ScanDocument document, String value) {
		SQLiteDatabase database = getWritableDatabase();
		if (database != null) {
			try {
				ContentValues values = new ContentValues();
				long time = Calendar.getInstance().getTimeInMillis();
				values.put("pdf_name", value);
				values.put("date_modify", time);
				
				document.setModifiedTime(time);
				
				database.update("pdf_documents", values, "id = ?", new String[] {String.valueOf(document.getId())});
			} catch (Exception e) {
			}
		}
	}

	public void updatePagePositions(ScanDocument document, List<ScanPage> pages) {
		SQLiteDatabase database = getWritableDatabase();
		// pages.size() runs outside the try block, so a null list throws. An empty list changes
		// nothing, not even date_modify.
		if (database != null && pages.size() > 0) {
			try {
				long time = Calendar.getInstance().getTimeInMillis();
				
				try {
					database.beginTransaction();
					
					for (ScanPage page: pages) {
						ContentValues values = new ContentValues();
						// The new position is taken from getPosition. All updates share one
						// transaction and one timestamp, so either every new position is stored or
						// none is.
						values.put("position", page.getPosition());
						values.put("date_modify", time);
						database.update("pdf_pages", values, "id = ?", new String[] {String.valueOf(page.getId())});
					}
					
					database.setTransactionSuccessful();
				} finally {
					if (database.inTransaction())
						database.endTransaction();
				}
				
				// The document's date_modify is written after the page transaction has ended and
				// outside it.
				ContentValues values = new ContentValues();
				values.put("date_modify", time);
				
				document.setModifiedTime(time);
				
				database.update("pdf_documents", values, "id = ?", new String[] {String.valueOf(document.getId())});	
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes files for every document first, then runs two statements built from the same ids.
	 * For documents 3 and 7 they are "DELETE FROM pdf_pages WHERE doc_id IN (3,7)" and then the
	 * same for pdf_documents by id. Page rows go before document rows.
	 */
	public void deleteDocuments(List<ScanDocument> documents) {
		SQLiteDatabase database = getWritableDatabase();
		if (database != null && documents.size() > 0) {
			try {
				StringBuilder builder = new StringBuilder("DELETE FROM ");
				builder.append("pdf_documents").append(" WHERE ").append("id").append(" IN (");
				
				StringBuilder pageBuilder = new StringBuilder("DELETE FROM ");
				pageBuilder.append("pdf_pages").append(" WHERE ").append("doc_id").append(" IN (");
				
				String separator = "";
				for (ScanDocument document : documents) {
					deletePageFiles(database, document.getId());
					
					final File file = new File(DisplayUtils.getPdfDirectory() + "/" + document.getName() + ".pdf");
					if (file.isFile() && file.exists())
						file.delete();
					
					builder.append(separator).append(String.valueOf(document.getId()));
					pageBuilder.append(separator).append(String.valueOf(document.getId()));
					// The separator is empty only before the first id, so commas fall between ids,
					// never before or after them.
					separator = ",";
				}
				
				builder.append(")");
				pageBuilder.append(")");
				
				database.execSQL(pageBuilder.toString());
				database.execSQL(builder.toString());
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Inserts a single row at the caller's position. Existing rows keep their positions, and the
	 * document's page_number is not changed.
	 */
	public boolean addPage(ScanDocument document, int position, byte[] image, String content) {
		SQLiteDatabase database = getWritableDatabase();
		boolean added = false;
		try {
			if (database != null && document != null) {
				long time = Calendar.getInstance().getTimeInMillis();
				
				try {
					database.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("doc_id", document.getId());
					values.put("position", position);
					values.put("image", image);
					values.put("content", content);
					values.put("date_created", time);
					values.put("date_modify", time);
					database.insertOrThrow("pdf_pages", "doc_id", values);
					
					database.setTransactionSuccessful();
					added = true;
				} finally {
					if (database.inTransaction())
						database.endTransaction();
				}
				
				// Only the in-memory document gets the time; this method doesn't write date_modify
				// to the pdf_documents row.
				document.setModifiedTime(time);
			}
		} catch (Exception e) {
		}
		
		// False when document is null or the insert throws.
		return added;
	}
	
	/**
	 * Also returns false when the database is unavailable or the query throws.
	 */
	public boolean documentExists(String value) {
		boolean exists = false;

		SQLiteDatabase database = getWritableDatabase();
		if (database != null) {
			try {
				// Matched as in insertDocumentRecord: the whole name, case-insensitive for ASCII.
				Cursor cursor = database.rawQuery("SELECT id FROM pdf_documents WHERE pdf_name = ? COLLATE NOCASE LIMIT 1", new String[] {value});
				
				if (cursor.getCount() > 0)
					exists = true;
				
				cursor.close();
			} catch (Exception e) {
			}
		}
		
		return exists;
	}
	
	/**
	 * Writes a PDF of only the given page ids to the same path that makePdf uses, replacing any
	 * file already there. Unlike makePdf, it doesn't touch date_make_pdf. It returns the path, or
	 * null when an argument is null or empty, no page row matches, or writing fails.
	 */
	public String buildPdfFromPages(ScanDocument document, List<ScanPage> pages) {
		SQLiteDatabase database = getReadableDatabase();
		if (database != null && document != null && pages != null && pages.size() > 0) {
			StringBuilder builder = new StringBuilder("SELECT content FROM ");
			builder.append("pdf_pages").append(" WHERE ").append("id").append(" IN (");
			
			String separator = "";
			for (ScanPage page : pages) {
				builder.append(separator).append(String.valueOf(page.getId()));
				separator = ",";
			}

			builder.append(") ORDER BY position");
			
			String filepath;
			
			// The IN list keeps no order, so pages are added in their stored position order, not
			// in the order of the given list.
			Cursor cursor = database.rawQuery(builder.toString(), null);
			if (cursor.getCount() > 0) {
				// Creates the PDF directory before the output stream opens, because
				// FileOutputStream fails when the parent directory is missing.
				DisplayUtils.createDirectory(DisplayUtils.getPdfDirectory());
				
				File file;
				String name;
				
				// Page size defaults to PageSize.A4 for "A4" or any unknown value. The "_LANDSCAPE"
				// variants rotate the portrait size.
				Rectangle page_size = PageSize.A4;
				// This chain runs outside the try block below, so a null page size throws to the
				// caller.
				if (document.getPageSize().equals("LETTER")) {
					page_size = PageSize.LETTER;
				} else if (document.getPageSize().equals("LETTER_LANDSCAPE")) {
					page_size = PageSize.LETTER.rotate();
				} else if (document.getPageSize().equals("A3")) {
					page_size = PageSize.A3;
				} else if (document.getPageSize().equals("A3_LANDSCAPE")) {
					page_size = PageSize.A3.rotate();
				} else if (document.getPageSize().equals("A5")) {
					page_size = PageSize.A5;
				} else if (document.getPageSize().equals("A5_LANDSCAPE")) {
					page_size = PageSize.A5.rotate();
				} else if (document.getPageSize().equals("A4_LANDSCAPE")) {
					page_size = PageSize.A4.rotate();
				}
				
				filepath = DisplayUtils.getPdfDirectory() + "/" + document.getName() + ".pdf";
				
				// Try-with-resources closes the stream on every path. A failed write leaves
				// whatever was already written in the file but returns null.
				try (FileOutputStream out = new FileOutputStream(filepath)) {
					// Margins of 15 points on each side; scaleToFit subtracts 30 from each
					// dimension to match. On A4, which is 595 by 842 points, an image fits within
					// 565 by 812.
					Document pdf = new Document(page_size, 15, 15, 15, 15);
					PdfWriter writer = PdfWriter.getInstance(pdf, out);
					writer.setViewerPreferences(0);
					
					if (document.hasBothPasswords()) {
						// Applied only when hasBothPasswords() is true. The same passwords are stored
						// as user_password and own_password in updateDocumentInfo.
						writer.setEncryption(document.getUserPassword().getBytes(), document.getOwnerPassword().getBytes(), PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.STANDARD_ENCRYPTION_128);
						writer.setStrictImageSequence(true);
					}
					
					pdf.open();
					
					// A page whose file is missing is skipped with no blank page in its place.
					// Each added image is followed by newPage.
					while (cursor.moveToNext()) {
						name = cursor.getString(cursor.getColumnIndex("content"));
						
						if (name != null) {
							file = new File(name);
							if (file.exists()) {
								Image image = Image.getInstance(name);
								image.scaleToFit(page_size.getWidth() - 30, page_size.getHeight() - 30);
								
								pdf.add(image);
								pdf.newPage();
							}
						}
					}
					
					if (document.getTitle() != null)
						pdf.addTitle(document.getTitle());
					
					if (document.getAuthor() != null)
						pdf.addAuthor(document.getAuthor());
					
					pdf.close();
					
					writer.close();
				} catch (OutOfMemoryError oe) {
					filepath = null;
				} catch (Exception e) {
					filepath = null;
				}
			} else {
				filepath = null;
			}
			
			cursor.close();
			
			return filepath;
		} else {
			return null;
		}
	}
	
	/**
	 * Copies the editable fields from the object into its row. pdf_name is not among them;
	 * renameDocument changes it.
	 */
	public void updateDocumentInfo(ScanDocument document) {
		SQLiteDatabase database = getWritableDatabase();
		
		if (database != null) {
			try {
				ContentValues values = new ContentValues();
				long time = Calendar.getInstance().getTimeInMillis();
				values.put("page_number", document.getPageCount());
				values.put("title", document.getTitle());
				values.put("author", document.getAuthor());
				values.put("page_size", document.getPageSize());
				values.put("user_password", document.getUserPassword());
				values.put("own_password", document.getOwnerPassword());
				values.put("date_modify", time);
				
				document.setModifiedTime(time);
				
				database.update("pdf_documents", values, "id = ?", new String[] {String.valueOf(document.getId())});	
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Deletes each page's file and then all rows in one IN statement. It neither renumbers the
	 * remaining positions nor updates the document's page_number, so position gaps can remain.
	 */
	public void deletePages(List<ScanPage> pages) {
		SQLiteDatabase database = getWritableDatabase();
		
		if (database != null && pages.size() > 0) {
			try {
				StringBuilder builder = new StringBuilder("DELETE FROM ");
				builder.append("pdf_pages").append(" WHERE ").append("id").append(" IN (");

				String separator = "";
				File file;
				for (ScanPage page : pages) {
					// The page file is deleted through getPath, and the row is deleted by id. A
					// page with a null path keeps its file.
					if (page.getPath() != null) {
						file = new File(page.getPath());
						if (file.isFile() && file.exists())
							file.delete();
					}
					
					builder.append(separator).append(String.valueOf(page.getId()));
					separator = ",";
				}
				
				builder.append(")");
				
				database.execSQL(builder.toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The thumbnail blob, or null when no row matches, the column is empty or the query fails.
	 */
	public byte [] getDocumentImage(long doc_id) {
		byte[] image = null;
		
		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			try {
				Cursor cursor = database.query("pdf_documents", new String[] {"image"}, 
						"id=?", new String[] {String.valueOf(doc_id)}, null, null, null, "1");
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					image = cursor.getBlob(cursor.getColumnIndex("image"));
				}
				
				cursor.close();
			} catch (Exception e) {
			}
		}
		
		return image;
	}
	
	/**
	 * Writes all of the document's pages in position order to pdf_name.pdf and returns the path.
	 * date_make_pdf is stamped even when the document has no pages or the write fails; in both
	 * cases the return value is null.
	 */
	public String makePdf(ScanDocument document) {
		SQLiteDatabase database = getReadableDatabase();
		if (database != null && document != null) {
			// Pages are written in their stored position order, so moves made through
			// updatePagePositions show in the PDF.
			Cursor cursor = database.query("pdf_pages", new String[] {"content"}, 
					"doc_id=?", new String[] {String.valueOf(document.getId())}, null, null, "position");
			
			String filepath = null;
			
			// With no page rows, no file is created and the path stays null.
			if (cursor.getCount() > 0) {
				DisplayUtils.createDirectory(DisplayUtils.getPdfDirectory());
				
				File file;
				String name;
				
				Rectangle page_size = PageSize.A4;
				if (document.getPageSize().equals("LETTER")) {
					page_size = PageSize.LETTER;
				} else if (document.getPageSize().equals("LETTER_LANDSCAPE")) {
					page_size = PageSize.LETTER.rotate();
				} else if (document.getPageSize().equals("A3")) {
					page_size = PageSize.A3;
				} else if (document.getPageSize().equals("A3_LANDSCAPE")) {
					page_size = PageSize.A3.rotate();
				} else if (document.getPageSize().equals("A5")) {
					page_size = PageSize.A5;
				} else if (document.getPageSize().equals("A5_LANDSCAPE")) {
					page_size = PageSize.A5.rotate();
				} else if (document.getPageSize().equals("A4_LANDSCAPE")) {
					page_size = PageSize.A4.rotate();
				}
				
				filepath = DisplayUtils.getPdfDirectory() + "/" + document.getName() + ".pdf";
				
				try (FileOutputStream out = new FileOutputStream(filepath)) {
					Document pdf = new Document(page_size, 15, 15, 15, 15);
					PdfWriter writer = PdfWriter.getInstance(pdf, out);
					writer.setViewerPreferences(0);
					
					if (document.hasBothPasswords()) {
						writer.setEncryption(document.getUserPassword().getBytes(), document.getOwnerPassword().getBytes(), PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.STANDARD_ENCRYPTION_128);
						writer.setStrictImageSequence(true);
					}
					
					pdf.open();
					
					while (cursor.moveToNext()) {
						name = cursor.getString(cursor.getColumnIndex("content"));
						
						if (name != null) {
							file = new File(name);
							if (file.exists()) {
								Image image = Image.getInstance(name);
								image.scaleToFit(page_size.getWidth() - 30, page_size.getHeight() - 30);
								
								pdf.add(image);
								pdf.newPage();
							}
						}
					}
					
					if (document.getTitle() != null)
						pdf.addTitle(document.getTitle());
					
					if (document.getAuthor() != null)
						pdf.addAuthor(document.getAuthor());
					
					pdf.close();
					
					writer.close();
				} catch (OutOfMemoryError oe) {
					filepath = null;
				} catch (Exception e) {
					filepath = null;
				}
			}
			
			cursor.close();
			
			// This write is outside the try block, so it runs after both failed and successful
			// builds.
			final ContentValues values = new ContentValues();
			long time = Calendar.getInstance().getTimeInMillis();
			values.put("date_make_pdf", time);
			database.update("pdf_documents", values, "id = ?", new String[] {String.valueOf(document.getId())});
			document.setPdfTime(time);

			return filepath;
		} else {
			return null;
		}
	}
	
	/**
	 * Builds one PDF per document with the same steps as makePdf. Only successful paths are
	 * returned, so the list can be shorter than the input and its indices need not match. A query
	 * or page-size exception escapes and stops the loop, and the current cursor is not closed.
	 */
	public List<String> makePdfs(List<ScanDocument> documents) {
		List<String> list = new ArrayList<String>();
		
		SQLiteDatabase database = getWritableDatabase();
		if (database != null && documents != null && documents.size() > 0) {
			File file;
			String name;
			String filepath;
			
			for (ScanDocument document : documents) {
				Cursor cursor = database.query("pdf_pages", new String[] {"content"}, 
						"doc_id=?", new String[] {String.valueOf(document.getId())}, null, null, "position");
				
				if (cursor.getCount() > 0) {
					// Runs once per document with pages, so a directory removed in the middle of
					// the batch is created again.
					DisplayUtils.createDirectory(DisplayUtils.getPdfDirectory());
					
					Rectangle page_size = PageSize.A4;
					if (document.getPageSize().equals("LETTER")) {
						page_size = PageSize.LETTER;
					} else if (document.getPageSize().equals("LETTER_LANDSCAPE")) {
						page_size = PageSize.LETTER.rotate();
					} else if (document.getPageSize().equals("A3")) {
						page_size = PageSize.A3;
					} else if (document.getPageSize().equals("A3_LANDSCAPE")) {
						page_size = PageSize.A3.rotate();
					} else if (document.getPageSize().equals("A5")) {
						page_size = PageSize.A5;
					} else if (document.getPageSize().equals("A5_LANDSCAPE")) {
						page_size = PageSize.A5.rotate();
					} else if (document.getPageSize().equals("A4_LANDSCAPE")) {
						page_size = PageSize.A4.rotate();
					}
					
					filepath = DisplayUtils.getPdfDirectory() + "/" + document.getName() + ".pdf";
					
					try (FileOutputStream out = new FileOutputStream(filepath)) {
						Document pdf = new Document(page_size, 15, 15, 15, 15);
						PdfWriter writer = PdfWriter.getInstance(pdf, out);
						writer.setViewerPreferences(0);
						
						if (document.hasBothPasswords()) {
							writer.setEncryption(document.getUserPassword().getBytes(), document.getOwnerPassword().getBytes(), PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.STANDARD_ENCRYPTION_128);
							writer.setStrictImageSequence(true);
						}
						
						pdf.open();
						
						while (cursor.moveToNext()) {
							name = cursor.getString(cursor.getColumnIndex("content"));
							
							if (name != null) {
								file = new File(name);
								if (file.exists()) {
									Image image = Image.getInstance(name);
									image.scaleToFit(page_size.getWidth() - 30, page_size.getHeight() - 30);
									
									pdf.add(image);
									pdf.newPage();
								}
							}
						}
						
						if (document.getTitle() != null)
							pdf.addTitle(document.getTitle());
						
						if (document.getAuthor() != null)
							pdf.addAuthor(document.getAuthor());
						
						pdf.close();
						
						writer.close();
					} catch (OutOfMemoryError oe) {
						// As in makePdf, a failed write returns no path. date_make_pdf is still
						// updated below.
						filepath = null;
					} catch (Exception e) {
						filepath = null;
					}
				} else {
					filepath = null;
				}
				
				cursor.close();
				
				if (filepath != null)
					list.add(filepath);
				
				final ContentValues values = new ContentValues();
				long time = Calendar.getInstance().getTimeInMillis();
				values.put("date_make_pdf", time);
				database.update("pdf_documents", values, "id = ?", new String[] {String.valueOf(document.getId())});
				document.setPdfTime(time);
			}
		}
		
		return list;
	}

	/**
	 * The page's thumbnail blob, or null when the page is missing or the query fails.
	 */
	public byte [] getPageImage(long id) {
		byte [] image = null;
		
		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			try {
				Cursor cursor = database.query("pdf_pages", new String[] {"image"}, 
						"id=?", new String[] {String.valueOf(id)}, null, null, null, "1");
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					image = cursor.getBlob(cursor.getColumnIndex("image"));
				}
				
				cursor.close();
					
			} catch (Exception e) {
			}
		}
		
		return image;
	}
	
	/**
	 * The stored file path of the page, or null; replacePageImage returns its result through this
	 * method.
	 */
	public String getPageContent(long id) {
		String content = null;
		
		SQLiteDatabase database = getReadableDatabase();
		if (database != null) {
			try {
				Cursor cursor = database.query("pdf_pages", new String[] {"content"}, 
						"id=?", new String[] {String.valueOf(id)}, null, null, null, "1");
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					content = cursor.getString(cursor.getColumnIndex("content"));
				}
				
				cursor.close();
					
			} catch (Exception e) {
			}
		}
		
		return content;
	}
	
	
	/** override methods */
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Set before the schema work so other code can see that the import is running.
		DocumentDatabase.creating = true;
		
		// page_size is declared INTEGER, but SQLite keeps non-numeric strings such as "A4" as
		// TEXT, so getString returns them unchanged. favorite stores Boolean values as 0 or 1.
		db.execSQL("CREATE TABLE pdf_documents (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,pdf_name TEXT,page_number INTEGER,title TEXT,author TEXT,date_created NUMERIC,date_modify NUMERIC,date_make_pdf NUMERIC,page_size INTEGER,user_password TEXT,own_password TEXT,image BLOB,favorite INTEGER);");

		db.execSQL("CREATE INDEX pdf_documents_id ON pdf_documents (id ASC)");

		db.execSQL("CREATE INDEX pdf_documents_pdf_name ON pdf_documents (pdf_name ASC)");
		
		db.execSQL("CREATE TABLE pdf_pages (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,doc_id INTEGER,position INTEGER,date_created NUMERIC,date_modify NUMERIC,image BLOB,content TEXT);");

		db.execSQL("CREATE INDEX pdf_pages_id ON pdf_pages (id ASC)");

		// Serves the doc_id=? lookups in getPages, deletePageFiles and the PDF writers.
		db.execSQL("CREATE INDEX pdf_pages_doc_id ON pdf_pages (doc_id ASC)");
		
		// SQLiteOpenHelper runs onCreate in a transaction. Catching here keeps an import failure
		// from escaping through onCreate, which would roll back the table creation.
		try {
			importFiles(db);
		} catch (Exception e) {
		}
		
		// Cleared after the import, whether or not it succeeded.
		DocumentDatabase.creating = false;
	}
	
	/**
	 * Empty: the helper is at version 1, so no migration exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
