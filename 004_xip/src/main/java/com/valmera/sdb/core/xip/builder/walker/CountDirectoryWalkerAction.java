/*
 * Counts every reported directory and file and ignores completion callbacks; XIPDirectoryWalker
 * uses the total as totalSteps, and the count is never reset.
 */
package com.valmera.sdb.core.xip.builder.walker;

import java.io.File;

public class CountDirectoryWalkerAction implements DirectoryWalkerAction {
	int count = 0;

	@Override
	public void processedAllChildren(File theDirectory) {
	}

	@Override
	public void foundDir(File theDirectory, File metadataFile) {
		count++;
	}

	@Override
	public void foundFile(File theChild, File metadataFile) {
		count++;
	}

	public int getCount() {
		return count;
	}
}
