package com.valmera.sdb.core.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * Loads XIP schema from the class path
 * 
 */
public class XIPSchemaResolver implements LSResourceResolver {

	protected Log log = LogFactory.getLog(this.getClass());

	@Override
	public LSInput resolveResource(String type, String namespaceURI,
			String publicId, String systemId, String baseURI) {

		XIPSchemaResource source = null;

		try {
			// systemId is looked up as a class path resource, so imported schema names must match
			// resource names.
			URL schemaUrl = new ClassPathResource(systemId).getURL();
			// Simple way to create an LSInput source...
			source = new XIPSchemaResource();
			InputStream is = schemaUrl.openStream();
			boolean certifiedText = false;
			source.setBaseURI(baseURI);
			source.setPublicId(publicId);
			source.setSystemId(systemId);
			source.setByteStream(is);
			source.setCertifiedText(certifiedText);
			// Only the byte stream is set, so the parser detects the encoding from the
			// document itself.
			source.setCharacterStream(null);
			source.setEncoding(null);
			source.setStringData(null);
		} catch (IOException e) {
			// If the URL lookup or opening fails null is returned and the parser resolves
			// the resource itself.
			source = null;
			log.info("Error importing schema from class path: "
					+ e.getMessage());
		}
		return source;
	}
}
