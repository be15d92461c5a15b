/*
 * Hands out references as strings, counting down from -1000, and keeps the next unused value in an
 * XML properties file so a later run continues the sequence. Call load before save, since save
 * writes into the map that load creates.
 */
package com.valmera.sdb.core.tools.migration;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EntityRefFactory implements ReferenceGenerator {

	private Properties entityMap = null;

	private static String ENTITY_REF_PATH = "entities.xml";

	/*
	 * References are handed out as decreasing negative numbers
	 */
	private long nextReference = -1000;

	private static String REFERENCE = "Reference";

	protected Log log = LogFactory.getLog(getClass());

	public void load() {

		this.entityMap = new Properties();
		InputStream is = null;

		try {

			is = new FileInputStream(ENTITY_REF_PATH);
			entityMap.loadFromXML(is);

			// A missing Reference property makes parseLong fail, so the catch keeps the current
			// counter.
			this.nextReference = Long.parseLong(entityMap
					.getProperty(REFERENCE));

		} catch (Exception e) {

			/* this can fail if the file doesn't exist, so just ignore and create new */
			entityMap.setProperty(REFERENCE, String
					.valueOf(this.nextReference));

		} finally {
			CloseUtils.close(is);
		}
	}

	public void save() {

		OutputStream os = null;

		try {

			entityMap.setProperty(REFERENCE, String
					.valueOf(this.nextReference));
			os = new FileOutputStream(ENTITY_REF_PATH);
			entityMap.storeToXML(os, null);
			this.log.info("Saved entity refs");

		} catch (Exception e) {
			this.log.error("Failed to save entity refs", e);
			throw new IllegalStateException("Failed to save entity refs", e);
		} finally {
			CloseUtils.close(os);
		}

	}

	@Override
	public synchronized String getNextReference() {
		// Post-decrement returns the current value and then lowers it: the first call yields
		// "-1000", the next "-1001".
		return String.valueOf(this.nextReference--);
	}
}
