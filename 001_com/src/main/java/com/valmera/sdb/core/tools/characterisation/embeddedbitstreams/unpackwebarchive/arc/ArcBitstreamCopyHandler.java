/*
 * Configures the shared web-archive copy handler for arc files: it hands the metadata directory to
 * the base class and names "subject-uri" as the identifying attribute.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.arc;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.WebArchiveBitstreamCopyHandler;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;

public class ArcBitstreamCopyHandler extends WebArchiveBitstreamCopyHandler {
	public ArcBitstreamCopyHandler(File metadataDirectory) throws ParserConfigurationException {
		super(metadataDirectory);
	}

	protected String getIdentifyingAttributeName() {
		return "subject-uri";
	}
}
