package com.valmera.sdb.core.utilities;

@SuppressWarnings("serial")
public class XIPParseException extends Exception {

	private String message;

	/**
	 * Constructs a new XIPParseException with the specified detail message and
	 * cause.
	 * 
	 * 
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause
	 */
	public XIPParseException(String message, Exception cause) {
		// super() gets no message, so the message is kept in a field and returned by getMessage;
		// cause must not be null, and its stack trace is copied so this exception reports where
		// the cause was thrown.
		super();
		setStackTrace(cause.getStackTrace());
		this.initCause(cause);
		this.message = message;
	}
	
	/**
	 * Get the message describing the exception.
	 * @return The message describing the exception.
	 */
	@Override
	public String getMessage(){
		return this.message;
	}

}
