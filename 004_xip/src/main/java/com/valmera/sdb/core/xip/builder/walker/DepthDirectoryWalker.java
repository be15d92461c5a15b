/*
 * Walks a directory tree depth first by recursion. It reports a directory, then that directory's
 * non-excluded files, then recurses into its non-excluded subdirectories in listing order, and it
 * never calls processedAllChildren. Each reported name advances a progress counter, sent as a
 * percent of totalSteps to the optional resource; with a null resource and 0 steps, as in the
 * counting pass, no division happens.
 */
package com.valmera.sdb.core.xip.builder.walker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Traverse the heirachy of directories depth first, returning information for each file or directory.
 *
 */
public class DepthDirectoryWalker implements DirectoryWalker {
	private DirectoryWalkerAction action;
	private WalkerUpdateResource resource;
	private int totalSteps;
	private int currentProgress = 0;
	private final String metaFileName;
	private final List<String> excludedFilename = new ArrayList<String>();

	public DepthDirectoryWalker(final WalkerUpdateResource resource, final int totalSteps, final String metadataFile) {
		this.resource = resource;
		this.totalSteps = totalSteps;
		if ((metadataFile != null) && !metadataFile.isEmpty()) {
			metaFileName = metadataFile;
			excludeFileByName(metaFileName);
		} else {
			metaFileName = "";
		}
	}

	/**
	 * Sets the action to take as each directory and file is encountered.
	 * 
	 * @param action
	 */
	@Override
	public void setAction(final DirectoryWalkerAction action) {
		this.action = action;
	}

	@Override
	public void traverse(final File theDirectory) {
		currentProgress = 0;
		traverseDirectory(theDirectory);
	}

	// Recursive step; progress keeps counting across the whole tree
	private void traverseDirectory(final File theDirectory) {
		action.foundDir(theDirectory, new File(theDirectory, metaFileName));
		registerStatusWithResource(theDirectory.getName());
		// A single listing feeds both files and subdirectories, so the exclusion list filters
		// directories too; a null listing ends this branch.
		File[] children = theDirectory.listFiles();
		if (children != null) {
			List<File> directories = new ArrayList<File>();

			for (File child : filterFiles(Arrays.asList(children))) {
				// Entries that vanished after listing are skipped, and any existing non-file is
				// treated as a directory.
				if (child.exists()) {
					if (child.isFile()) {
						action.foundFile(child, new File(child.getParent(), metaFileName));
						registerStatusWithResource(child.getName());
					} else {
						directories.add(child);
					}
				}
			}
			// Subdirectories are entered only after every file here has been reported, so a
			// directory's files never interleave with its descendants.
			for (File dir : directories) {
				traverseDirectory(dir);
			}
		}

	}

	@Override
	public void excludeFileByName(final String fileName) {
		excludedFilename.add(fileName.toUpperCase());
	}

	private List<File> filterFiles(final List<File> files) {
		List<File> newFiles = new LinkedList<File>();
		newFiles.addAll(files);
		for (File file : files) {
			String fileName = file.getName();
			if (excludedFilename.contains(fileName.toUpperCase())) {
				newFiles.remove(file);
			}
		}
		return newFiles;
	}

	private int getPercent() {
		// Integer division: 200 steps with progress 3 gives 1.
		return 100 * currentProgress / totalSteps;
	}

	private void registerStatusWithResource(final String currentFileName) {
		currentProgress++;
		if (resource != null) {
			resource.updateMessageAndPercent(currentFileName, getPercent());
		}
	}
}
