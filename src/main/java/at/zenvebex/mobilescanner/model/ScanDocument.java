package at.zenvebex.mobilescanner.model;

import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Document metadata; Serializable so it can be passed between components.
 */
public class ScanDocument implements Serializable {
	private long id;
	private String name = "";
	private int pageCount = 0;
	private String title;
	private String author;
	private String pageSize;
	private String fileName;
	private String directory;
	private long startTime;
	private long endTime;
	
	private long size;
	
	/**
	 * UI selection flag, public and never persisted by this class.
	 */
	public boolean selected = false;
	
	public ScanDocument(long id, String name, int pageCount, String title,
			String author, String pageSize, String fileName, String directory,
			long startTime, long endTime, long size) {
		this.id = id;
		this.name = name;
		this.pageCount = pageCount;
		this.title = title;
		this.author = author;
		this.pageSize = pageSize;
		this.fileName = fileName;
		this.directory = directory;
		this.startTime = startTime;
		this.endTime = endTime;
		this.size = size;
	}
	
	/**
	 * New, unsaved document: ID 0, a timestamped name such as MS-Scan_20240101-134500, and one
	 * page already counted.
	 */
	public ScanDocument(SharedPreferences prefs) {
		this.id = 0;
		// kk is the 1–24 hour field, so midnight appears as 24.
		this.name = "MS-Scan_"
				+ DateFormat.format("yyyyMMdd-kkmmss", Calendar.getInstance());
		this.title = prefs.getString("pref_pdf_title", "");
		this.author = prefs.getString("pref_pdf_author", "");
		// Page size falls back to A4 when the preference is missing; title and author fall back to
		// "".
		this.pageSize = prefs.getString("pref_pdf_pagesize_key", "A4");
		this.pageCount = 1;
		this.size = 0;
	}
    
    public void incrementPageCount() {
    	this.pageCount ++;
    }

    public void decrementPageCount() {
    	this.pageCount --;
    }
	
	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getPageCountText() {
		return String.valueOf(this.pageCount);
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setFileName(String originalFileName) {
		this.fileName = originalFileName;
	}
	
	/**
	 * Checks whether both 'directory' and 'fileName' are set.
	 * @return <b>true</b> if neither is <b>null</b> or an empty String;<br><b>false</b> otherwise
	 */
	public boolean isLocated() {
		// Same test as isLocatedBoth, only checked in the opposite field order.
		if((this.directory != null) && (!this.directory.equals(""))) {
			if((this.fileName != null) && (!this.fileName.equals(""))) {
				return true;
			}
		}
		
			return false;
	}
	
	public int getPageCount() {
		return this.pageCount;
	}
	
	public long getEndTime() {
		return this.endTime;
	}
	
	public String getDirectory() {
		return this.directory;
	}
	
	public String getFileName() {
		return this.fileName;
	}

	public String getPageSize() {
		return this.pageSize;
	}

	public String getAuthor() {
		return this.author;
	}

	public String getTitle() {
		return this.title;
	}
	
	public long getId() {
		return this.id;
	}
	
	/**
	 * Checks whether both properties, 'fileName' and 'directory', contain a valid, non-empty String.
	 * @return <b>true</b> if not <b>null</b> and not of the form "" for both <code>fileName</code> and <code>directory</code>;<br>
	 * otherwise, <b>false</b>
	 */
	public boolean isLocatedBoth(){
		if((this.fileName != null) && (!this.fileName.equals(""))) {
			if((this.directory != null) && (!this.directory.equals(""))) {
				return true;
			}
		}
		
		return false;
	}

}
