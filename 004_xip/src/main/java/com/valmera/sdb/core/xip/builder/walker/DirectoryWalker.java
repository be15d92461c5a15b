package com.valmera.sdb.core.xip.builder.walker;

import java.io.File;

/**
 * Names passed to excludeFileByName match regardless of case.
 */
public interface DirectoryWalker {
	/**
	 * Sets the action to take as each directory and file is encountered.
	 */
	void setAction(DirectoryWalkerAction action);

	/**
	 * Start process the directory.
	 * 
	 * @param theDirectory The directory to find files and directories.
	 */
	void traverse(File theDirectory);

	/**
	 * Will make sure the file is exclude during traversal, must be called before traverse is called
	 * @param fileName The file name to be excluded
	 */
	void excludeFileByName(String fileName);

}
