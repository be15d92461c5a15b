/*
 * Configures the shared web-archive copy handler for warc files: it hands the metadata directory
 * to the base class and names "WARC-Target-URI" as the identifying attribute.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.warc;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.WebArchiveBitstreamCopyHandler;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;

public class WarcBitstreamCopyHandler extends WebArchiveBitstreamCopyHandler {
	public WarcBitstreamCopyHandler(File metadataDirectory) throws ParserConfigurationException {
		super(metadataDirectory);
	}

	protected String getIdentifyingAttributeName() {
		return "WARC-Target-URI";
	}
}
