/*
 * Checked exception whose getMessage returns the message held in its own field.
 */
package com.valmera.sdb.core.tools.migration.validation.image;

public class UnsupportedImageFormatException extends Exception {

	private String message;
	
	public UnsupportedImageFormatException(String message) {
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	

}
