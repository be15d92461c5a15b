/*
 * Deletes each file and directory that the tree traverser hands it, and never asks the traversal
 * to stop.
 */
package com.valmera.sdb.core.utilities;

import java.io.File;

/**
 * Implementation of DirectoryTreeAction which deletes each node.
 */
public class DirectoryTreeDeleteAction implements DirectoryTreeAction {

	@Override
	public void foundDir(File dir) throws Exception {
		// File.delete removes only empty directories, so this works when post-order traversal has
		// already deleted the children.
		dir.delete();
	}
	
	@Override
	public void processedAllChildren(File dir) throws Exception {}
	@Override
	public boolean isTerminated() { return false; }
	
	@Override
	public void foundFile(File file) throws Exception {
		file.delete();
	}
}
