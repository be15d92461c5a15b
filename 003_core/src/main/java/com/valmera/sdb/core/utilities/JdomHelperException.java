package com.valmera.sdb.core.utilities;

public class JdomHelperException extends ChainedException {
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a JdomHelperException
	 */
	public JdomHelperException() {
		super();
	}

	/**
	 * Create a JdomHelperException
	 * 
	 * @param string
	 *            the message
	 */
	public JdomHelperException(String string) {
		super(string);
	}

	/**
	 * Create a JdomHelperException
	 * 
	 * @param cause
	 *            chain the exception
	 */
	public JdomHelperException(Throwable cause) {
		super(cause);
	}

	/**
	 * Create a JdomHelperException
	 * 
	 * @param message
	 *            the message
	 * @param cause
	 *            chain the exception
	 */
	public JdomHelperException(String message, Throwable cause) {
		super(message, cause);
	}
}
