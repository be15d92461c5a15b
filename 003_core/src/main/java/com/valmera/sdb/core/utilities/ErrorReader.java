package com.valmera.sdb.core.utilities;

import java.io.File;

/**
 * This class allows the reading of error files
 * 
 * 
 */
public class ErrorReader {

	/**
	 * The ErrorReaderAction to be called back on for each error found
	 * whilst processing the error file
	 */
	private ErrorReaderAction myAction = null;

	/**
	 * Constructor
	 */
	public ErrorReader() {
		// ignore
	}

	/**
	 * Constructor: sets the ErrorReaderAction to the specified action
	 * 
	 * @param theAction
	 */
	public ErrorReader(ErrorReaderAction theAction) {
		// read uses whatever action is set when it is called. This can be replaced later with
		// setAction.
		myAction = theAction;
	}

	/**
	 * Read the provided error file
	 * 
	 * @param theFile
	 *            the file to read the errors from
	 * 
	 * @throws Exception
	 */
	public void read(File theFile) throws Exception {
		// Each call gets a new content handler, so no parsing state is shared between reads. The
		// same action receives the callbacks of every read and must reset its own state.
		SimpleXmlSaxReader.read(theFile, new ErrorReaderContentHandler(myAction));
	}

	/**
	 * Read the provided error file
	 * 
	 * @param theFilename
	 *            the filename of the error file to read
	 * @throws Exception
	 */
	public void read(String theFilename) throws Exception {
		SimpleXmlSaxReader.read(new File(theFilename), new ErrorReaderContentHandler(
				myAction));
	}

	/**
	 * Returns the current action associated with this reader
	 * 
	 * @return the action
	 */
	public ErrorReaderAction getAction() {
		return myAction;
	}

	/**
	 * Sets the action for that ErrorReader
	 * 
	 * @param theAction
	 *            the action
	 */
	public void setAction(ErrorReaderAction theAction) {
		// Affects only later read calls.
		myAction = theAction;
	}
}
