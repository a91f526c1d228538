package at.zenvebex.mobilescanner.model;

import java.io.Serializable;

/**
 * One page image and its edit state; Serializable like ScanDocument.
 */
public class ScanPage implements Serializable {
	private long id;
	private long timestamp;
	private int rotation;
	private boolean modified = false;
	private long fileSize;
	private long modifiedTime;
	public boolean selected = false;
	public String label = null;
	
	public ScanPage(long id, long timestamp, int rotation, String label, long fileSize, long modifiedTime) {
		this.id = id;
		this.timestamp = timestamp;
		this.rotation = rotation;
		this.fileSize = fileSize;
		this.modifiedTime = modifiedTime;
		this.label = label;
	}
	
	public long getId() { return this.id; }
	/**
	 * Any rotation change marks the page modified, even if the value is unchanged.
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
		this.modified = true;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public int getRotation() {
		return rotation;
	}
	public long getModifiedTime() {
		return this.modifiedTime;
	}
	public boolean isModified() {
		return this.modified;
	}
	public String getLabel() {
		return this.label;
	}
}
