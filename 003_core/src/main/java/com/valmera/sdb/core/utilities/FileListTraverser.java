package com.valmera.sdb.core.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.log4j.Logger;

/**
 * A traverser that simulates the traverser for directories by reading a
 * sequence of files from a listing file, one path per line, and processing
 * the files and directories in this listing.
 * 
 * 
 */
public class FileListTraverser {
	private ErrorWriter errorWriter;

	/**
	 * Codes name the log site: 01 is the scan start and directories, 02 is files, and 03 to 05 are
	 * missing entries, one per missing action.
	 */
	private enum ErrorCodes {
		SDB_FLTR_01, SDB_FLTR_02, SDB_FLTR_03, SDB_FLTR_04, SDB_FLTR_05;
	}

	/**
	 * Constant to define the behaviour for file listing entries that do not
	 * point to an existing file. If {@link #MISSING_IGNORE} is specified then a
	 * warning is logged and processing continues
	 */
	public static final int MISSING_IGNORE = 0;

	/**
	 * Constant to define the behaviour for file listing entries that do not
	 * point to an existing file. If {@link #MISSING_ERROR} is specified then an
	 * error is logged and processing continues
	 */
	public static final int MISSING_ERROR = 1;

	/**
	 * Constant to define the behaviour for file listing entries that do not
	 * point to an existing file. If the {@link #MISSING_TERMINATE} is specified
	 * then an error is logged and processing stops.
	 */
	public static final int MISSING_TERMINATE = 2;

	private int myMissingAction = MISSING_IGNORE;

	/**
	 * Create a new file list traverser
	 * 
	 * @param theErrorWriter
	 *            the error writer to be used
	 */
	public FileListTraverser(ErrorWriter theErrorWriter) {
		this.errorWriter = theErrorWriter;
		// The logger is set on the writer the caller passed in.
		this.errorWriter.setLogger(Logger.getLogger(FileListTraverser.class));
	}

	/**
	 * Specify the action for an entry in the file list that does not relate to
	 * an existing file. This can be specified to be one of
	 * {@link #MISSING_IGNORE}, {@link #MISSING_ERROR} or
	 * {@link #MISSING_TERMINATE}. The default action is {@link #MISSING_IGNORE}
	 * if this method is not called.
	 * 
	 * @param theAction
	 *            the action to take if a missing file is found
	 */
	public void setMissingAction(int theAction) {
		// A value other than the three constants is ignored and the previous action is kept,
		// because there is no default branch.
		switch (theAction) {
		case MISSING_IGNORE:
		case MISSING_ERROR:
		case MISSING_TERMINATE:
			// only update the action if a valid action was specified
			myMissingAction = theAction;
		}
	}

	/**
	 * Scan a file list to produce a list of files and directories, using
	 * the specified list action to process certain files. File list traversing
	 * is terminated if the list action is terminated during processing.
	 * 
	 * @param theAction
	 *            the action defining what should be done with the entries found
	 *            in the file
	 * @param theFile
	 *            the file list to process
	 * @throws Exception
	 */
	public void process(DirectoryTreeAction theAction, File theFile)
			throws Exception {
		this.errorWriter.debug(ErrorCodes.SDB_FLTR_01.name(),
				"scanning file listing file", theFile.getPath());
		BufferedReader aFileReader = null;
		try {
			// FileReader uses the platform default charset, so a listing with non-ASCII paths must
			// be written in that encoding.
			aFileReader = new BufferedReader(new FileReader(theFile));
			String aLine;
			boolean aContinue = true;
			// readLine runs before the termination checks. When the action stops the scan, one
			// more line may be read but is not processed.
			while ((aLine = aFileReader.readLine()) != null
					&& !theAction.isTerminated() && aContinue) {
				// Each line is used as a path unchanged. It is not trimmed, and a relative path
				// resolves against the working directory, not the folder of the listing. A blank
				// line becomes an empty path that neither exists nor is a directory, so it is
				// handled as missing.
				File aFile = new File(aLine);

				// Directories are reported but not descended into, so only the listed entries are
				// visited.
				if (aFile.isDirectory()) {
					// it is a directory - tell the action
					this.errorWriter.debug(ErrorCodes.SDB_FLTR_01.name(),
							"processing directory", aFile.getPath());
					theAction.foundDir(aFile);
				} else if (aFile.exists()) {
					// it is a file - tell the action
					this.errorWriter.debug(ErrorCodes.SDB_FLTR_02.name(),
							"processing file", aFile.getPath());
					theAction.foundFile(aFile);
				} else {
					// an entry in the list does not point to a file
					switch (myMissingAction) {
					case MISSING_IGNORE:
						this.errorWriter.warn(ErrorCodes.SDB_FLTR_03.name(),
								"file in list does not exist", aFile.getPath());
						break;
					case MISSING_ERROR:
						this.errorWriter.error(ErrorCodes.SDB_FLTR_04.name(),
								"file in list does not exist", aFile.getPath());
						break;
					// MISSING_TERMINATE logs and stops after this entry. Entries already handed to
					// the action are not undone.
					default:
						this.errorWriter.error(ErrorCodes.SDB_FLTR_05.name(),
								"file in list does not exist", aFile.getPath());
						aContinue = false;
					}
				}
			}
		} finally {
			// Closes the listing on every exit, including when the action throws.
			CloseUtils.close(aFileReader);
		}
	}
}
