package com.valmera.sdb.core.utilities.compression;

import com.valmera.sdb.core.utilities.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractFileArchiver implements FileArchiver {
	/**
	 * Generic copy file to output stream method
	 * 
	 * @param file
	 * @param output
	 * @throws IOException
	 */
	protected void copyFileToOutputStream(File file, OutputStream output) throws IOException {

		FileUtilities.copyFileToOutputStream(file, output);

	}

	/**
	 * Get the relative path
	 * 
	 * @param archiveFile
	 * @param parentDirectory
	 * @return
	 */
	protected String getRelativePath(File archiveFile, String parentDirectory) {
		String absSourcePath = archiveFile.getAbsolutePath();
		// This drops the parent path and one separator. For example, parent "/data/in" and file
		// "/data/in/a/b.txt" give "a/b.txt". The file must lie under the parent.
		return absSourcePath.substring(parentDirectory.length() + 1, absSourcePath.length());
	}
}
