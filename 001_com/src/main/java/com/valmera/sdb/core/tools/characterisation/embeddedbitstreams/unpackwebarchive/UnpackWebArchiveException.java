/*
 * Checked exception for web archive unpacking failures, carrying a message and optionally an
 * underlying cause.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive;

public class UnpackWebArchiveException extends Exception {
	public UnpackWebArchiveException(String message){
		super(message);
	}
	
	public UnpackWebArchiveException(String message, Throwable t){
		super(message,t);
	}
}
