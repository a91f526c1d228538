/*
 * Serializable page record: id, owning document id, position, file path and timestamps, plus
 * public selected and path fields. setPosition always raises the moved flag and only setMoved can
 * clear it, so isMoved tells whether a reposition happened since the last reset.
 */
package at.zenvebex.mobilescanner.model;

import java.io.Serializable;

public class ScanPage implements Serializable {
	private long id;
	private long documentId;
	private int position;
	/**
	 * Starts false; the constructor's position does not count as a move.
	 */
	private boolean moved = false;
	private long createdTime;
	private long modifiedTime;
	public boolean selected = false;
	public String path = null;
	
	public ScanPage(long id, long documentId, int position, String path, long createdTime, long modifiedTime) {
		this.id = id;
		this.documentId = documentId;
		this.position = position;
		this.createdTime = createdTime;
		this.modifiedTime = modifiedTime;
		this.path = path;
	}
	
	public long getId() { return this.id; }
	/**
	 * Any position change marks the page moved, even if the value is unchanged.
	 */
	public void setPosition(int position) {
		this.position = position;
		this.moved = true;
	}
	public void setMoved(boolean moved) {
		this.moved = moved;
	}
	public long getDocumentId() {
		return documentId;
	}
	public int getPosition() {
		return position;
	}
	public long getModifiedTime() {
		return this.modifiedTime;
	}
	public boolean isMoved() {
		return this.moved;
	}
	public String getPath() {
		return this.path;
	}
}
