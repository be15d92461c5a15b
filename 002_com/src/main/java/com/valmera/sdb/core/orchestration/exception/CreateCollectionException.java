/*
 * Checked exception for collection creation failures, with the four standard constructors for an
 * optional message and cause.
 */
package com.valmera.sdb.core.orchestration.exception;

public class CreateCollectionException extends Exception {
	/**
	 * Default serialID
	 */
	private static final long	serialVersionUID	= 0L;

	public CreateCollectionException() {
	}

	public CreateCollectionException(String message) {
		super(message);
	}

	public CreateCollectionException(Throwable cause) {
		super(cause);
	}

	public CreateCollectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
