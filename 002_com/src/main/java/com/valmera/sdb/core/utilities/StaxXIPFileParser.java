/*
 * Runs a StaxXIPHelper over a file with no output stream, turning any failure, including a node
 * the handler failed on, into a logged error sent to errorWriter and a false result instead of an
 * exception.
 */
package com.valmera.sdb.core.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StaxXIPFileParser {
	
	private static Log log = LogFactory.getLog(StaxXIPFileParser.class);

    public static <T> boolean parse(File xipFile, StaxXIPHandler<T> xipHandler, ErrorWriter errorWriter,
                                               String itemId, String jobId) {

		boolean success = true;
		InputStream inputStream = null;

		try {
			StaxXIPHelper<T> xsh = new StaxXIPHelper<T>(xipHandler);
			inputStream = new FileInputStream(xipFile);
			xsh.parse(inputStream);
			// The helper only marks a node that its handler failed on, so that is reported here.
			if (xsh.isFailed()) {
				throw new IOException("error processing a node of " + xipFile.getName());
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			// Messages are prefixed with the job id, e.g. job "J1" and message "bad" give "J1:
			// bad".
			errorWriter.error(itemId,
			        jobId + ": " + e.getMessage(), null);
			success = false;
		} finally {
			// Closing again after the helper's own close is harmless for a FileInputStream.
			try {
				if (inputStream != null) {
                    inputStream.close();
				}
			} catch (IOException e) {
				log.error(e.getMessage());
				errorWriter.error(itemId,
				        jobId + ": error closing XIP file: " + e.getMessage(), null);
				success = false;
			}
		}
		return success;
	}

}
