package com.valmera.sdb.core.utilities;

import java.io.File;

/**
 * This class provides a method to check whether a specific error code is present
 * in an error file. This is done without fully reading the contents of the file
 * into memory.
 * 
 * 
 */
public class ErrorFileChecker {
	/**
	 * Check if a specified error id is present in the specified error file
	 * 
	 * @param theSearchId
	 *            the error id to search for
	 * @param theErrorFile
	 *            the error file to search in
	 * @return true if the id is present in the file, false otherwise
	 * @throws Exception
	 *             an Exception is thrown if the file cannot be read
	 */
	public static boolean isErrorIdInFile(String theSearchId,
			File theErrorFile) throws Exception {
		// The whole file is streamed through the SAX reader. The search does not stop at the first
		// match.
		ErrorFileCheckerAction aAction = new ErrorFileCheckerAction(theSearchId);
		ErrorReader aReader = new ErrorReader(aAction);
		aReader.read(theErrorFile);
		// Valid only after read has returned. An exception from read propagates and no result is
		// returned.
		return aAction.isIdPresent();
	}

	/**
	 * The inner class ErrorFileCheckerAction handles the actual searching of
	 * the file
	 * 
	 * 
	 * 
	 */
	public static class ErrorFileCheckerAction implements ErrorReaderAction {

		private boolean isPresent = false;
		private String searchId = null;

		public ErrorFileCheckerAction(String theId) {
			searchId = theId;
		}

		public void startDocument() {
		}

		public void startError() {
		}

		public void id(String theId) {
			// remember that the specified id has been found
			if (searchId.equals(theId)) {
				// Never cleared, so one match anywhere in the file is enough.
				isPresent = true;
			}
		}

		public void description(String theDescription) {
		}

		public void file(String theFilename) {
		}

		public void endError() {
		}

		public void endDocument() {
		}

		/**
		 * return whether the error id was found in the file
		 * 
		 * @return true if the error id is found, false otherwise
		 */
		public boolean isIdPresent() {
			return isPresent;
		}

	}
}
