/*
 * Checked exception raised when a work area lookup, registry lock or job id check fails.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

public class ExtractionDirectoryException extends Exception {

	public ExtractionDirectoryException(String message) {
		super(message);
	}
	
	public ExtractionDirectoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
