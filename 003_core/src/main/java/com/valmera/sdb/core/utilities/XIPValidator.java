package com.valmera.sdb.core.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;
import org.xml.sax.SAXException;

/**
 * Validates XIP files against the XIP schema.
 * 
 */
public class XIPValidator {

	private static Log log = LogFactory.getLog(XIPValidator.class);

	/**
	 * Validates an XIP file against the XIP schema.
	 * 
	 * @param filePath
	 *            The file path of the XIP.
	 * @return True when the XIP is valid, false otherwise.
	 */
	public static boolean isValid(String filePath) {
		
		// filePath becomes the path of a file URL on localhost, so it should be absolute.
		try (InputStream xipInputStream = new URL("file", "localhost", filePath).openStream()) {
			return isValid(xipInputStream);
		} catch (MalformedURLException e) {			
			log.error("XIP file could not be accessed", e);
			return false;
		} catch (IOException e) {
			log.error("XIP file could not be accessed", e);
			return false;
		}		
	}

	/**
	 * Validates an XIP input stream against the XIP schema.
	 * 
	 * @param xipInputStream
	 *            XIP input stream.
	 * @return True when the XIP input stream is valid, false otherwise.
	 */	
	public static boolean isValid(InputStream xipInputStream) {
		try {

			SchemaFactory factory = SchemaFactory
					.newInstance("http://www.w3.org/2001/XMLSchema");

			// Load schema from the class path
			factory.setResourceResolver(new XIPSchemaResolver());
			// The schema is rebuilt on every call; its includes and imports come from the class
			// path through XIPSchemaResolver.
			URL schemaFile = new ClassPathResource("XIP.xsd").getURL();
			Schema schema = factory.newSchema(schemaFile);
			Validator validator = schema.newValidator();
			// Block external DTDs in the validated document where supported
			try {
				// An empty value allows no protocol for external DTDs; a validator that rejects
				// the property throws, and validation then goes ahead without it.
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (SAXException e) {
				log.debug("External DTD access could not be disabled", e);
			}
			try {
				// The first schema violation ends validation with false; the stream is not closed
				// here.
				validator.validate(new StreamSource(xipInputStream));
				return true;
			} catch (SAXException e) {
				// The exception message contains the violation so log it
				log.error("XIP file is invalid against the schema", e);
				return false;
			}

		} catch (MalformedURLException e) {
			log.error("XIP file could not be accessed", e);
			return false;
		} catch (IOException e) {
			log.error("XIP file could not be accessed", e);
			return false;
		} catch (SAXException e) {
			log.error("Error reading XIP schema", e);
		}		
		// Reached only when the schema itself cannot be read.
		return false;
	}
}
