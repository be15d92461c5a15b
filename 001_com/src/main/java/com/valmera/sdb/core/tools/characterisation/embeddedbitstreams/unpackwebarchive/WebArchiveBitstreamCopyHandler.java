/*
 * Turns extracted web archive files into embedded bitstreams and attaches the XML metadata stored
 * for each record. The constructor keeps the metadata directory and builds a DOM parser that
 * refuses DOCTYPE declarations. convertFileToEmbeddedBitstream uses the extracted file's base name
 * as the record ID and parses the metadata file at the same bucket path UnpackWebArchiveHandler
 * writes to. It then renames the bitstream after the attribute a subclass names.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamCopyHandler;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.xip.GenericMetadata;
import com.valmera.sdb.core.xip.TypeEmbeddedBitstream;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class WebArchiveBitstreamCopyHandler extends
		BitstreamCopyHandler {
	private static final Log log = LogFactory.getLog(WebArchiveBitstreamCopyHandler.class);
	private DocumentBuilder docBuilder;
	private File metadataDir;
	
	public WebArchiveBitstreamCopyHandler (File metadataDirectory) throws ParserConfigurationException{
		this.metadataDir = metadataDirectory;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the metadata files carry no DOCTYPE, so external entities are refused
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		this.docBuilder = factory.newDocumentBuilder();
	}
	
	/*
	 * converts the file to an embedded bitstream and attaches the metadata
	 * stored for its extracted record
	 */
	protected TypeEmbeddedBitstream convertFileToEmbeddedBitstream(TypeFile fileElement) {
		TypeEmbeddedBitstream bitstream = super.convertFileToEmbeddedBitstream(fileElement);
		String fileName = fileElement.getFileName();
		// Only the base name is kept because extracted files are named by their ID inside a bucket
		// subdirectory.
		File file = new File(fileName);
		fileName = file.getName();
		
		try {
			Element e = extractMetadata(fileName);
			GenericMetadata metadata = new GenericMetadata();
			metadata.setAny(e);
			bitstream.getMetadata().add(metadata);
			//use the identifying attribute as the file name
			bitstream.setFileName(e.getAttribute(getIdentifyingAttributeName()));
		} catch (Exception e) {
			// On any lookup or parse failure the error is logged and the bitstream is returned
			// without the metadata or the new name.
			log.error("Error occured in processing fileElement",e);
		}
		return bitstream;
	}

	protected abstract String getIdentifyingAttributeName();
	
	private Element extractMetadata(String ID) throws IOException, SAXException {

		File metadataFile = new File(new File(metadataDir, FileUtilities.makeBucketPath(ID)),ID);
		if (!metadataFile.exists()) {
			throw new IOException("metadata file for extracted file does not exist!");
		}
		Document doc = docBuilder.parse(metadataFile);
		return doc.getDocumentElement();

	}

}
