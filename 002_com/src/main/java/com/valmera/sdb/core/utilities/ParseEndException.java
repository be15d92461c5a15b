package com.valmera.sdb.core.utilities;

/**
 * Exception thrown as an indication that the parsing should terminate
 */
public class ParseEndException extends Exception {
	
	public ParseEndException() {
	}
	
	/**
	 * Signals a deliberate stop rather than an error. The parse methods catch it to end early.
	 */
	public ParseEndException(String message) {
		super(message);
	}
}
