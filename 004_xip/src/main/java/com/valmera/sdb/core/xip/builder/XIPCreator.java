package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.walker.WalkerUpdateResource;

import java.io.File;
import java.io.OutputStream;

/**
 * Create an XIP document from a source, writing the results to the relevant
 * output
 * 
 *
 */
public interface XIPCreator {

	/**
	 * Build the schema document, using the built in file walker
	 */
	void build(WalkerUpdateResource resource);

	/**
	 * Output the schema document to a stream
	 */
	void outputXIP(OutputStream fw) throws Exception;

	/**
	 * Output the schema document to a file
	 */
	void outputXIP(File f) throws Exception;
	
	/**
	 * Get the XIPReference
	 */
	XIPDocumentBuilder.XIPReference getXIPReference();
	
	
	/**
	 * Get the source
	 */
	File getSource();
	

}
