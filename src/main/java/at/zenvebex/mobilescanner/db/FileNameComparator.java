package at.zenvebex.mobilescanner.db;

import java.io.File;
import java.util.Comparator;

/**
 * Orders page files by the ID parsed from their file names.
 */
class FileNameComparator implements Comparator<File> {
	
	/**
	 * Only used to parse IDs out of file names.
	 */
	final DocumentDatabase database;
	
	FileNameComparator(DocumentDatabase database) {
		this.database = database;
	}
	
	/**
	 * Compares the file names of pages.
	 */
	public int compareFileNames(File file1, File file2)
	{
		Long id1, id2;
		
		// Parse the ID from the file name.
		id1 = DocumentDatabase.idFromName(this.database, file1.getName());
		id2 = DocumentDatabase.idFromName(this.database, file2.getName());
		
		// Ordering is numeric, so "10" sorts after "9"; a null ID from parsing would throw here.
		return id1.compareTo(id2);
	}

	@Override
	public int compare(File file1, File file2) {
		return compareFileNames(file1, file2);
	}
}
