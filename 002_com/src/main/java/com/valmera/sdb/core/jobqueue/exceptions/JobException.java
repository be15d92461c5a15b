package com.valmera.sdb.core.jobqueue.exceptions;

import java.io.File;

public class JobException extends Exception {
	/**
	 * A error code, typically used to lookup the standard error text.
	 */
	private String errorCode = null;

	/**
	 * The name of a file to include in the error message sent to the caller
	 */
	private String filename = null;

	public JobException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public JobException(String errorCode, String message, String filename) {
		this(errorCode, message);
		this.filename = filename;
	}

	/**
	 * The file must not be null; its absolute path is stored, resolved against the current working
	 * directory when the exception is built.
	 */
	public JobException(String errorCode, String message, File file) {
		this(errorCode, message, file.getAbsolutePath());
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getFilename() {
		return filename;
	}

}
