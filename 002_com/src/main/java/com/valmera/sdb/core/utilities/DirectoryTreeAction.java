package com.valmera.sdb.core.utilities;

import java.io.File;

/**
 * Action to be taken when a directory is found on the tree.
 */
public interface DirectoryTreeAction {

	/**
	 * Execute action on arrival at a directory.
	 * 
	 * @param dir
	 *            the directory
	 * @exception Exception
	 *                if any problem
	 */
	public void foundDir(File dir) throws Exception;

	/**
	 * Called once all children of a directory have been processed.
	 * 
	 * @param dir
	 *            used for control only.
	 * @exception Exception
	 *                if any problem
	 */
	public void processedAllChildren(File dir) throws Exception;

	/**
	 * Execute action on arrival at a file.
	 * 
	 * @param file
	 *            the file
	 * @exception Exception
	 *                if any problem
	 */
	public void foundFile(File file) throws Exception;

	/**
	 * If true then terminate.
	 */
	public boolean isTerminated();
}
