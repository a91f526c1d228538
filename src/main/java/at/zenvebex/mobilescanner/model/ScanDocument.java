/*
 * Serializable record of a scanned document: identity, name, page count, PDF metadata (title,
 * author, page size), two passwords and three timestamps, plus a UI selection flag. One
 * constructor restores every field; the other builds a new document from shared preferences with
 * id 0, a time-stamped name and one page. The page count changes by exactly one per increment or
 * decrement call, with no bounds. isLocked and hasBothPasswords give the same answer: true only
 * when both passwords are non-null and non-empty.
 */
package at.zenvebex.mobilescanner.model;

import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;

public class ScanDocument implements Serializable {
	private long id;
	private String name = "";
	private int pageCount = 0;
	private String title;
	private String author;
	private String pageSize;
	private String userPassword;
	private String ownerPassword;
	private long createdTime;
	private long modifiedTime;
	
	private long pdfTime;
	
	/**
	 * Public and mutable so list views can toggle selection directly; it is not part of the stored
	 * data.
	 */
	public boolean selected = false;
	
	public ScanDocument(long id, String name, int pageCount, String title,
			String author, String pageSize, String userPassword, String ownerPassword,
			long createdTime, long modifiedTime, long pdfTime) {
		this.id = id;
		this.name = name;
		this.pageCount = pageCount;
		this.title = title;
		this.author = author;
		this.pageSize = pageSize;
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.createdTime = createdTime;
		this.modifiedTime = modifiedTime;
		this.pdfTime = pdfTime;
	}
	
	public ScanDocument(SharedPreferences prefs) {
		// The id stays 0 until setId is called.
		this.id = 0;
		// The name is the prefix plus year, month and day, a dash and time of day, so two
		// documents created in the same second share a name.
		this.name = "MS-Scan_"
				+ DateFormat.format("yyyyMMdd-kkmmss", Calendar.getInstance());
		// Missing preferences fall back to empty title and author and an A4 page size.
		this.title = prefs.getString("pref_pdf_title", "");
		this.author = prefs.getString("pref_pdf_author", "");
		this.pageSize = prefs.getString("pref_pdf_pagesize_key", "A4");
		// A new document starts with one page; passwords stay null and created and modified times
		// stay 0.
		this.pageCount = 1;
		this.pdfTime = 0;
	}
    
    public void incrementPageCount() {
    	this.pageCount ++;
    }

    /**
     * Not bounded: decrementing from 0 yields -1.
     */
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
	
	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setOwnerPassword(String ownerPassword) {
		this.ownerPassword = ownerPassword;
	}

	public String getPageCountText() {
		return String.valueOf(this.pageCount);
	}

	public void setPdfTime(long pdfTime) {
		this.pdfTime = pdfTime;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	
	/**
	 * Checks whether both 'ownerPassword' and 'userPassword' are set.
	 * @return <b>true</b> if neither is <b>null</b> or an empty String;<br><b>false</b> otherwise
	 */
	public boolean isLocked() {
		// Same test as hasBothPasswords, only checked in the opposite field order.
		if((this.ownerPassword != null) && (!this.ownerPassword.equals(""))) {
			// Empty strings count as unset, so a password of "" leaves the document unlocked.
			if((this.userPassword != null) && (!this.userPassword.equals(""))) {
				return true;
			}
		}
		
			return false;
	}
	
	public int getPageCount() {
		return this.pageCount;
	}
	
	public long getModifiedTime() {
		return this.modifiedTime;
	}
	
	public String getOwnerPassword() {
		return this.ownerPassword;
	}
	
	public String getUserPassword() {
		return this.userPassword;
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
	 * Checks whether both properties, 'userPassword' and 'ownerPassword', contain a valid, non-empty String.
	 * @return <b>true</b> if not <b>null</b> and not of the form "" for both <code>userPassword</code> and <code>ownerPassword</code>;<br>
	 * otherwise, <b>false</b>
	 */
	public boolean hasBothPasswords(){
		// A null or empty user password returns false before the owner password is looked at.
		if((this.userPassword != null) && (!this.userPassword.equals(""))) {
			if((this.ownerPassword != null) && (!this.ownerPassword.equals(""))) {
				return true;
			}
		}
		
		return false;
	}

}
