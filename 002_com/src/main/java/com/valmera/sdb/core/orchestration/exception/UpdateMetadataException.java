package com.valmera.sdb.core.orchestration.exception;

/**
 * Exception thrown when an issue occurs updating metadata in the database
 */
public class UpdateMetadataException extends Exception {
	/**
	 * Default serialID
	 */
	private static final long	serialVersionUID	= 0L;

	/**
	 * Leaves message and cause null; prefer the cause forms so the originating database error
	 * stays attached.
	 */
	public UpdateMetadataException() {
	}

	public UpdateMetadataException(String message) {
		super(message);
	}

	public UpdateMetadataException(Throwable cause) {
		super(cause);
	}

	public UpdateMetadataException(String message, Throwable cause) {
		super(message, cause);
	}
}
