package com.valmera.sdb.core.search.exception;

/**
 * Exception class to indicate that an error has occurred whilst writing to the index
 * 
 */
public class IndexWriteException extends Exception {

	private static final String INDEXING_ERROR_MESSAGE = "An error has occurred whilst indexing data - %s";

	/**
	 * Create a new {@code IndexWriteException} without a message
	 */
	public IndexWriteException() {
		super();
	}

	/**
	 * Create a new {@code IndexWriteException} with a message string
	 */
	public IndexWriteException(String message) {
		this(message, null);
	}

	/**
	 * Create a new {@code IndexWriteException} with a message string and a root cause exception
	 */
	public IndexWriteException(String message, Throwable cause) {
		// Subclasses that call this constructor with an already formatted message get it wrapped a
		// second time by this template.
		super(String.format(INDEXING_ERROR_MESSAGE, message), cause);
	}

	/**
	 * Create a new {@code IndexWriteException} with a root cause exception
	 */
	public IndexWriteException(Throwable cause) {
		// Skips the template; the message is taken from the cause.
		super(cause);
	}

}
