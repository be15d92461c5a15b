package com.valmera.sdb.core.utilities;

public class OutOfDiskSpaceException extends RuntimeException {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create an OutOfDiskSpaceException
	 */
	public OutOfDiskSpaceException() {
		super();
	}

	/**
	 * Create an OutOfDiskSpaceException
	 * 
	 * @param string
	 *            the message
	 */
	public OutOfDiskSpaceException(String string) {
		super(string);
	}

	/**
	 * Create an OutOfDiskSpaceException
	 * 
	 * @param cause
	 *            chain the exception
	 */
	public OutOfDiskSpaceException(Throwable cause) {
		super(cause);
	}

	/**
	 * Create an OutOfDiskSpaceException
	 * 
	 * @param message
	 *            the message
	 * @param cause
	 *            chain the exception
	 */
	public OutOfDiskSpaceException(String message, Throwable cause) {
		super(message, cause);
	}
}
