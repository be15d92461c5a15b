/*
 * Supplies the warc-specific steps of the shared web-archive unpacking base. It opens files with
 * WARCReaderFactory and lets only records whose WARC-Type is "response" through. It takes each
 * record's ID from its WARC-Record-ID header and builds a WarcInfo element from that ID and chosen
 * header fields. The copy handler it returns can only be obtained after the base class has set
 * hasExtracted.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.warc;

import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamCopyHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.UnpackWebArchiveException;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.UnpackWebArchiveHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.archive.io.ArchiveReader;
import org.archive.io.ArchiveRecord;
import org.archive.io.warc.WARCReaderFactory;
import org.jdom.Element;

public class UnwarcHandler extends UnpackWebArchiveHandler {
	public static final String WARC_INFO = "WarcInfo";

	public BitstreamCopyHandler getBitstreamCopyHandler()
			throws ParserConfigurationException, UnpackWebArchiveException {
		if (!hasExtracted)
			throw new UnpackWebArchiveException("getBitstreamCopyHandler() called before extract: "
							+ "you must first extract a (w)arc!");
		return new WarcBitstreamCopyHandler(metaDataDirectory);
	}

	
	protected ArchiveReader getArchiveReader(File fileToExtractFrom)
			throws IOException {
		return WARCReaderFactory.get(fileToExtractFrom);
	}

	/**
	 * A record with no WARC-Type is logged and reported as SDB_WARC_01 with its URL. Records of
	 * any other type, such as "request", are skipped without a report.
	 */
	protected boolean PretestRecord(ArchiveRecord record) {
		//first check record is of the type that we're expecting
		if (!record.getHeader().getHeaderFields().containsKey("WARC-Type")) {
			log.error("WARC-Type could not be found within ArchiveRecord");
			errorWriter.error(ErrorCodes.SDB_WARC_01.name(), "WARC-Type unspecified", record.getHeader().getUrl());

			//pretest failed so don't process
			return false;
		}
		// The match is exact and case-sensitive, so only the string "response" passes.
		if (!record.getHeader().getHeaderFields().get("WARC-Type").equals("response"))
			//pretest failed so don't process
			return false;
		//if we have reached this point - pretest passed
		return true;
	}

	/**
	 * For example, "<urn:uuid:1234-abcd>" becomes "1234-abcd". The prefix itself is not checked,
	 * only its ten characters are skipped. The header must be present and at least eleven
	 * characters long, or the call throws.
	 */
	protected String getUniqueID(Map headerFields) {
		//strip the "<urn:uuid:" prefix and the trailing ">"
		String id = (String)headerFields.get("WARC-Record-ID");
		return id.substring("<urn:uuid:".length(), id.length()-1);
	}

	protected Element createMetadataElementForRecord(ArchiveRecord record, String ID) {
		Map map =record.getHeader().getHeaderFields();
		Element e = new Element(WARC_INFO);
		// The stripped ID from getUniqueID is stored as an attribute, while the header values
		// below are added only through addElementConditionally.
		e.setAttribute("WARC-Record-ID",ID);
		// WARC-Target-URI is the attribute WarcBitstreamCopyHandler names as identifying.
		addElementConditionally(e,"WARC-Target-URI",map);
		addElementConditionally(e,"WARC-Date",map);
		addElementConditionally(e,"WARC-Type",map);
		addElementConditionally(e,"WARC-IP-Address",map);
		
		addElementConditionally(e,"Content-Length",map);
		addElementConditionally(e,"Content-Type",map);
		
		return e;
	}
}
