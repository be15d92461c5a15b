/*
 * Copies each error read from an error file to an ErrorWriter: the id, description and file
 * callbacks store their values in the public fields, and endError passes them on. Because
 * startError clears all three fields, a value from one error never carries into the next, and an
 * error with several file elements reaches the writer with only the last one.
 */
package com.valmera.sdb.core.utilities;

public class ErrorCopyAction implements ErrorReaderAction {

	private ErrorWriter myErrorWriter = null;

	public ErrorCopyAction(ErrorWriter theErrorWriter) {
		myErrorWriter = theErrorWriter;
	}

	public String myId = null;
	public String myFile = null;
	public String myDescription = null;

	/**
	 * @see com.valmera.sdb.core.utilities.ErrorReaderAction#description(java.lang.String)
	 */
	public void description(String theDescription) {
		myDescription = theDescription;
	}

	/**
	 * @see com.valmera.sdb.core.utilities.ErrorReaderAction#endDocument()
	 */
	public void endDocument() {
		// ignore
	}

	/**
	 * @see com.valmera.sdb.core.utilities.ErrorReaderAction#endError()
	 */
	public void endError() {
		// Arguments go in the order id, description, file. Any field whose callback did not fire
		// for this error is passed as null.
		myErrorWriter.error(myId, myDescription, myFile);
	}

	/**
	 * @see com.valmera.sdb.core.utilities.ErrorReaderAction#file(java.lang.String)
	 */
	public void file(String theFilename) {
		myFile = theFilename;
	}

	/**
	 * @see com.valmera.sdb.core.utilities.ErrorReaderAction#id(java.lang.String)
	 */
	public void id(String theId) {
		myId = theId;
	}

	/**
	 * @see com.valmera.sdb.core.utilities.ErrorReaderAction#startDocument()
	 */
	public void startDocument() {
		// ignore
	}

	/**
	 * @see com.valmera.sdb.core.utilities.ErrorReaderAction#startError()
	 */
	public void startError() {
		myId = null;
		myDescription = null;
		myFile = null;
	}

}
