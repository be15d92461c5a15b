/*
 * Checked exception whose message joins a replaceable description, which has a default text, with
 * the reference after a colon.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.exceptions;

public class UnknownReferenceException extends Exception{

	String ref;
	String description = "Unknown reference number";
	
	public UnknownReferenceException(String ref) {
		this.ref = ref;
	}
	
	public void setDescription(String description){
		this.description = description;
	}

	@Override
	public String getMessage() {
		// For example, ref "DU7" with the default description gives "Unknown reference number:
		// DU7".
		return description + ": " + ref;
	}  
}
