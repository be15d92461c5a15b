package com.valmera.sdb.core.utilities;

import java.io.Closeable;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Quiet closing for finally blocks: a null argument is ignored, and a failure to close is only
 * logged at debug level, so it never hides the outcome of the work before it.
 */
public class CloseUtils {

	private static Log log = LogFactory.getLog(CloseUtils.class);

	/**
	 * Closes a stream, reader, writer or any other Closeable.
	 * 
	 * @param closeable the object to close, may be null
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			log.debug("Ignoring failure to close " + closeable, e);
		}
	}

	/**
	 * Closes a StAX reader. This does not close the stream beneath it.
	 * 
	 * @param reader the reader to close, may be null
	 */
	public static void close(XMLStreamReader reader) {
		if (reader == null) {
			return;
		}
		try {
			reader.close();
		} catch (Exception e) {
			log.debug("Ignoring failure to close XML stream reader", e);
		}
	}

	/**
	 * Closes a StAX writer. This does not close the stream beneath it.
	 * 
	 * @param writer the writer to close, may be null
	 */
	public static void close(XMLStreamWriter writer) {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (Exception e) {
			log.debug("Ignoring failure to close XML stream writer", e);
		}
	}
}
