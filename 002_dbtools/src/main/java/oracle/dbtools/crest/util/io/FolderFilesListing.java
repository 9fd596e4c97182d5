package oracle.dbtools.crest.util.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FolderFilesListing {
	private List<String> filesList = new ArrayList<String>();
	
	/**
	 * Constructor. A list with all the files in a folder is built using as filter the filter specified
	 * @param folderPath
	 * @param filter
	 */
	public FolderFilesListing(String folderPath, FilenameFilter filter) {
		File folderDir = new File(folderPath);
		// File.list returns null when the path is not a directory or cannot be read, which leaves
		// the list empty instead of throwing.
		String[] folderDirectoryListing = folderDir.list(filter);
		
		if (folderDirectoryListing != null) {
			for (int i = 0; i < folderDirectoryListing.length; i++) {
				filesList.add(folderDirectoryListing[i]);
			}
		}
	}

	/**
	 * @return The files list
	 */
	public ArrayList<String> getFilesLis() {
		// The cast holds only because the field is always created as an ArrayList; the caller gets
		// the live list, not a copy.
		return ((ArrayList<String>) filesList);
	}
	
}
