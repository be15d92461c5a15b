/*
 * Checked exception for metadata rollback failures, with the four standard constructors for an
 * optional message and cause.
 */
package com.valmera.sdb.core.orchestration.exception;

public class RollBackMetadataException extends Exception {
	/**
	 * Default serialID
	 */
	private static final long	serialVersionUID	= 0L;

	public RollBackMetadataException() {
	}

	public RollBackMetadataException(String message) {
		super(message);
	}

	public RollBackMetadataException(Throwable cause) {
		super(cause);
	}

	public RollBackMetadataException(String message, Throwable cause) {
		super(message, cause);
	}
}
