package com.valmera.sdb.core.utilities;

/**
 * The ErrorReaderAction defines the interfaces to be implemented by components
 * wishing to process error files. The interface defines several callback
 * methods that will be called for each error of the file
 * 
 * 
 */
public interface ErrorReaderAction {
	/**
	 * Callback method that will be called at the start of parsing
	 */
	void startDocument();
	
	/**
	 * Callback method that will be called at the start of error description
	 */
	void startError();
	
	/**
	 * Callback method that will be called with the id of the error that was found
	 * 
	 * @param theId
	 *            the error id
	 */
	void id(String theId);
	
	/**
	 * Callback method that will be called with the description of the error
	 * 
	 * @param theDescription
	 *            the description of the error
	 */
	void description(String theDescription);
	
	/**
	 * Callback method that will be called for each file referenced in the error description
	 * @param theFilename
	 */
	void file(String theFilename);
	
	/**
	 * Callback method that will be called at the end of an error element
	 */
	void endError();
	
	/**
	 * Callback method that will be called at the end of the document
	 */
	void endDocument();
	
}
