/*
 * Walks a directory tree level by level from a FIFO queue. For each directory it reports the
 * directory itself and then its plain files to the DirectoryWalkerAction, and it tells the action
 * once the last subdirectory of a directory has been visited. traverse resets all walk state, so
 * setAction and any exclusions must come before it. Each reported name advances a progress
 * counter, which is sent as a percent of totalSteps to the optional resource.
 */
package com.valmera.sdb.core.xip.builder.walker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Traverse the heirachy of directories breath first, returning information for each file or directory.
 */
public class BreathDirectoryWalker implements DirectoryWalker {
	private Queue<File> q;
	/**
	 * For each visited directory, how many of its subdirectories are still unvisited; leaf
	 * directories hold 0 and never reach processedAllChildren.
	 */
	private Map<File, Integer> levels;
	private DirectoryWalkerAction action;
	private WalkerUpdateResource resource;
	private int totalSteps;
	private int currentProgress = 0;
	private final String metaFileName;
	private final List<String> excludedFilename = new ArrayList<String>();

	public BreathDirectoryWalker(final WalkerUpdateResource resource, final int totalSteps, final String metadataFile) {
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
	 * Visits queued directories in a loop until the queue is empty, so the call depth stays
	 * constant however many directories the tree holds.
	 */
	private void breadth() {
		while (!q.isEmpty()) {
			File n = q.poll();
			// A null listing counts as no subdirectories; subdirectories bypass the exclusion
			// list, which only filters files here.
			File[] listed = n.listFiles(DirectoryFilter.filter);
			List<File> directories = (listed == null) ? new ArrayList<File>() : Arrays.asList(listed);
			levels.put(n, directories.size());
			q.addAll(directories);

			processDirectory(n);
			processAllChildFiles(n);
			updateProcessedCount(n.getParentFile());
		}
	}

	private void processAllChildFiles(final File parent) {
		List<File> children = filterFiles(Arrays.asList(parent.listFiles(FileOnlyFilter.filter)));
		for (File current : children) {
			registerStatusWithResource(current.getName());
			action.foundFile(current, new File(parent, metaFileName));
		}
	}

	private void processDirectory(final File directory) {
		registerStatusWithResource(directory.getName());
		action.foundDir(directory, new File(directory, metaFileName));
	}

	private void updateProcessedCount(File n) {
		if (n != null) {
			Integer count = levels.get(n);
			if (count != null) {
				// A parent stored with 3 is decremented to 2, then to 1, and its third visited
				// child fires the callback.
				if (count == 1) {
					action.processedAllChildren(n);
				} else {
					levels.put(n, count - 1);
				}
			}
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

	/**
	 * Start process the directory.
	 * 
	 * @param theDirectory The directory to find files and directories.
	 */
	@Override
	public void traverse(final File theDirectory) {
		q = new LinkedList<File>();
		levels = new HashMap<File, Integer>();
		currentProgress = 0;
		registerStatusWithResource(theDirectory.getName());
		q.add(theDirectory);
		breadth();
	}

	@Override
	public void excludeFileByName(final String fileName) {
		excludedFilename.add(fileName.toUpperCase());
	}

	private List<File> filterFiles(final List<File> files) {
		List<File> newFiles = new LinkedList<File>();
		// Arrays.asList gives a fixed-size list, so matches are removed from a LinkedList copy
		// instead, with names compared in upper case.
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
		// Integer division: 8 total steps with progress 3 gives 37; this is only reached when a
		// resource is set, and 0 steps would throw.
		return 100 * currentProgress / totalSteps;
	}

	private void registerStatusWithResource(final String currentFileName) {
		currentProgress++;
		if (resource != null) {
			resource.updateMessageAndPercent(currentFileName, getPercent());
		}
	}

}
