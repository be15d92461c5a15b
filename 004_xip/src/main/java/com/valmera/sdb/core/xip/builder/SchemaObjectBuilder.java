package com.valmera.sdb.core.xip.builder;

import java.io.File;
import java.io.OutputStream;

/**
 * Output a Schema object
 * 
 *
 */
public interface SchemaObjectBuilder {

	/**
	 * Output the schema document to a file
	 */
	void outputToFile(File f) throws Exception;

	/**
	 * Output the schema document to a stream
	 */
	void outputToOutputStream(OutputStream fw) throws Exception;

	/**
	 * Output the schema document to a stream without formatting
	 */
	void outputToOutputStreamNoFormatting(OutputStream fw) throws Exception;

}
