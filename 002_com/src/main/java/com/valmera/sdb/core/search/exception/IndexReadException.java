package com.valmera.sdb.core.search.exception;

/**
 * Exception class to indicate that an error has occurred whilst reading from the index
 * 
 */
public class IndexReadException extends Exception {

	private static final String INDEX_SEARCH_ERROR_MESSAGE = "An error has occurred whilst reading from the index - %s";

	/**
	 * Create a new {@code IndexReadException} without a message
	 */
	public IndexReadException() {
		super();
	}

	/**
	 * Create a new {@code IndexReadException} with a message string
	 */
	public IndexReadException(String message) {
		this(message, null);
	}

	/**
	 * Create a new {@code IndexReadException} with a message string and a root cause exception
	 */
	public IndexReadException(String message, Throwable cause) {
		// The message goes into the template as is, so a null message appears as the text "null".
		super(String.format(INDEX_SEARCH_ERROR_MESSAGE, message), cause);
	}

	/**
	 * Create a new {@code IndexReadException} with a root cause exception
	 */
	public IndexReadException(Throwable cause) {
		// No template here; the message comes from the cause.
		super(cause);
	}

}
