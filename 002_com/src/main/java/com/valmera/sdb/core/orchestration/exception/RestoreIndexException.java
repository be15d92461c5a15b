/*
 * Checked exception for restore failures that carries at most a message and no cause.
 */
package com.valmera.sdb.core.orchestration.exception;

public class RestoreIndexException extends Exception {

	public RestoreIndexException() {
		super();
	}

	public RestoreIndexException(String message) {
		super(message);
	}


}
