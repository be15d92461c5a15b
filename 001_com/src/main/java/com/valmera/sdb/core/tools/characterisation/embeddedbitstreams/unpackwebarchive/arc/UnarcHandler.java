/*
 * Supplies the arc-specific steps of the shared web-archive unpacking base. It opens files with
 * ARCReaderFactory, accepts every record, and numbers records from the inherited recordCount
 * because arc records carry no ID of their own. For each record it builds an ArcInfo element from
 * chosen header fields. The copy handler it returns points at the inherited metadata directory and
 * can only be obtained after the base class has set hasExtracted.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.arc;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamCopyHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.UnpackWebArchiveException;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.UnpackWebArchiveHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.archive.io.ArchiveReader;
import org.archive.io.ArchiveRecord;
import org.archive.io.arc.ARCReaderFactory;
import org.jdom.Element;

public class UnarcHandler extends UnpackWebArchiveHandler {
	/**
	 * Zero-pads the count to six digits, so record 42 becomes "000042"; counts past 999999 simply
	 * print with more digits.
	 */
	private static final String ARC_RECORD_NUMBER_FORMAT = "%06d";
	public static final String ARC_INFO = "ArcInfo";

	public BitstreamCopyHandler getBitstreamCopyHandler()
			throws ParserConfigurationException, UnpackWebArchiveException {
		// Refuses to build a copy handler until an extraction has been marked as done.
		if (!hasExtracted)
			throw new UnpackWebArchiveException("getBitstreamCopyHandler() called before extract: "
							+ "you must first extract a (w)arc!");
		return new ArcBitstreamCopyHandler(metaDataDirectory);
	}

	protected ArchiveReader getArchiveReader(File fileToExtractFrom)
			throws IOException {
		return ARCReaderFactory.get(fileToExtractFrom);
	}

	protected boolean PretestRecord(ArchiveRecord record) {
		//no pre-test required for arc files
		return true;
	}

	/**
	 * The header map is not read; the ID comes from the current recordCount, in the same format as
	 * the record-number attribute below, so both give the same string for the same count.
	 */
	protected String getUniqueID(Map headerFields) {
		//there is no unique record ID in an arc file - generate one
		return String.format(ARC_RECORD_NUMBER_FORMAT,recordCount);
	}

	protected Element createMetadataElementForRecord(ArchiveRecord record, String ID) {
		Map map =record.getHeader().getHeaderFields();
		Element e = new Element(ARC_INFO);
		addElementConditionally(e,"ip-address",map);
		addElementConditionally(e,"content-type",map);
		addElementConditionally(e,"absolute-offset",map);
		// "subject-uri" is also the attribute ArcBitstreamCopyHandler names as identifying.
		addElementConditionally(e,"subject-uri",map);
		addElementConditionally(e,"length",map);
		addElementConditionally(e,"creation-date",map);
		addElementConditionally(e,"version",map);
		
		//use fall-back numbering for records
		e.setAttribute("record-number", String.format(ARC_RECORD_NUMBER_FORMAT, recordCount));
		return e;
	}
}
