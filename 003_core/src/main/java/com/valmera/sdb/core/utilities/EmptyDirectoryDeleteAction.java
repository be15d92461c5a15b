package com.valmera.sdb.core.utilities;

import java.io.File;

/**
 * A DirectoryTreeAction that deletes empty directories
 * 
 */
public class EmptyDirectoryDeleteAction implements DirectoryTreeAction {
	private File[] myIgnore;

	/**
	 * Delete empty directories, that are not in the ignore list
	 * 
	 * @see com.valmera.sdb.core.utilities.DirectoryTreeAction#foundDir(java.io.File)
	 */
	public void foundDir(File theDirectory) throws Exception {
		// Only a directory with no entries at all is removed. A directory holding nothing but
		// empty subdirectories is kept on this visit.
		File[] aEntries = theDirectory.listFiles();
		if (aEntries != null && aEntries.length == 0) {
			boolean delete = true;
			if (myIgnore != null) {
				for (File aFile : myIgnore) {
					// File.equals compares pathnames, not resolved locations, so an ignore entry
					// must be written in the same form as the path the scan reports.
					if (theDirectory.equals(aFile)) {
						delete = false;
						break;
					}
				}
			}
			if (delete) {
				theDirectory.delete();
			}
		}

	}

	/**
	 * Ignore any files found
	 * 
	 * @see com.valmera.sdb.core.utilities.DirectoryTreeAction#foundFile(java.io.File)
	 */
	public void foundFile(File theFile) throws Exception {
		// ignore
	}

	/**
	 * Never terminate the scan
	 * 
	 * @see com.valmera.sdb.core.utilities.DirectoryTreeAction#isTerminated()
	 */
	public boolean isTerminated() {
		return false;
	}

	/**
	 * Ignore
	 * 
	 * @see com.valmera.sdb.core.utilities.DirectoryTreeAction#processedAllChildren(java.io.File)
	 */
	public void processedAllChildren(File theDirectory) throws Exception {
		// ignore
	}

	/**
	 * Set a list of directories to be ignored
	 * 
	 * @param theIgnoreList
	 *            the list of files to ignore
	 */
	public void setIgnoreList(File[] theIgnoreList) {
		// The array is cloned, so later changes to the caller's array do not alter the ignore
		// list. Null clears it.
		myIgnore = theIgnoreList == null ? null : theIgnoreList.clone();
	}

}
