/*
 * Unpacks the records of a web archive into bucketed files and leaves the record format to
 * subclasses. extract gets an ArchiveReader from the subclass, counts each record and lets
 * PretestRecord filter it. It then skips the embedded HTTP header and copies the remaining body to
 * a file named by getUniqueID. An XML metadata file from createMetadataElementForRecord goes to
 * the same bucket path under a sibling "-metadata" directory. A failing record is reported through
 * errorWriter and the walk goes on, while a failing reader ends it with false.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive;

import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamCopyHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.archive.io.ArchiveReader;
import org.archive.io.ArchiveRecord;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * The Class UnpackWebArchiveHandler.
 */
public abstract class UnpackWebArchiveHandler extends BitstreamHandler {

	/** The log. */
	protected static final Log log = LogFactory
			.getLog(UnpackWebArchiveHandler.class);

	/** The http header end. */
	private static final String HTTP_HEADER_END = "\r\n\r\n";

	/**
	 * Set by each extract call to the sibling of the filestream directory with a "-metadata"
	 * suffix.
	 */
	protected File metaDataDirectory;
	/**
	 * Becomes true only after the whole archive has been read without a reader-level failure.
	 */
	protected boolean hasExtracted = false;
	/**
	 * Counts every record read, including records PretestRecord rejects and records that fail.
	 */
	protected int recordCount;

	public abstract BitstreamCopyHandler getBitstreamCopyHandler()
			throws UnpackWebArchiveException, ParserConfigurationException;
	protected abstract ArchiveReader getArchiveReader(File fileToExtractFrom) throws IOException;
	protected abstract boolean PretestRecord(ArchiveRecord record);
	protected abstract String getUniqueID(Map metadata);
	protected abstract Element createMetadataElementForRecord(ArchiveRecord record,String ID);
	public boolean extractEmbeddedBitstreams(TypeFile fileElement,
			String fileName, File fileStreamDirectory, File bytestreamDirectory)
			throws Exception {
		File objectFile = new File(fileName);
		return extract(objectFile, fileStreamDirectory);
	}

	private boolean extract(File fileToExtractFrom, File tempDir)
			throws IOException {
		ArchiveReader reader = null;
		XMLOutputter outputter = new XMLOutputter();
		// mkdir fails if the directory already exists, so a second extraction into the same
		// filestream directory returns false before anything is read.
		this.metaDataDirectory = new File(tempDir.getParentFile(),tempDir.getName() + "-metadata");
		if(!metaDataDirectory.mkdir()){
			log.error("Could not create temporary metadata store");
			return false;
		}

		try {
			reader = this.getArchiveReader(fileToExtractFrom);

			Iterator<ArchiveRecord> recordIterator = reader.iterator();

			while (recordIterator.hasNext()) {
				ArchiveRecord record = recordIterator.next();
				this.recordCount++;
				
				if (!PretestRecord(record))
					continue;
				FileOutputStream out = null;
					try {
						// A record with no header terminator, or with nothing after it, produces
						// no file.
						if (this.skipHTTPHeader(record)) {
							if (record.available() > 0) {
								String UUID = getUniqueID(record.getHeader()
										 .getHeaderFields());
								File output = new File(new File(tempDir,
										FileUtilities.makeBucketPath(UUID)),
										UUID);
								if (!output.getParentFile().exists()) {
									output.getParentFile().mkdirs();
								}
								if (!output.exists()) {
									output.createNewFile();
								}
								out = new FileOutputStream(output);
								// The reader is already positioned past the HTTP header, so only
								// the body is copied.
								IOUtils.copy(record, out);
								out.flush();
								if(!this.createMetadataFileForRecord(metaDataDirectory, record, UUID,outputter)){
									throw new UnpackWebArchiveException("could not create metadata for record " + UUID);
								}
							}
						}
					} catch (Exception e) {
						// Only this record is lost; closing it in the finally block lets the
						// iterator move on to the next one.
						this.errorWriter.error(ErrorCodes.SDB_WARC_01.name(),
								"Error processing (W)ARC record", record
										.getHeader().getUrl());
					} finally {
						IOUtils.closeQuietly(out);
						IOUtils.closeQuietly(record);
					}
				}
		} catch (Exception e) {
			log.error("Failed to extract (w)arc files",e);
			return false;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		this.hasExtracted = true;
		return true;
	}

	/**
	 * Skip the HTTP header.
	 * 
	 * @param record
	 *            the record
	 * 
	 * @return true, if successful
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private boolean skipHTTPHeader(ArchiveRecord record) throws Exception {
		// Slides a four-byte window over the record until it matches CR LF CR LF, which leaves the
		// stream just past the header. For "HTTP/1.1 200\r\n\r\nabc" it returns true with "abc"
		// still unread. It returns false if the first read gives fewer than three bytes or if the
		// data ends without the pattern.
		byte[] buffer = new byte[4];
		byte[] httpEndingBytes = HTTP_HEADER_END.getBytes();
		int read = record.read(buffer, 0, 3);

		if (read < 3) {
			return false;
		}

		int value;

		while ((value = record.read()) != -1) {
			buffer[3] = (byte) value;

			if (Arrays.equals(buffer, httpEndingBytes)) {
				return true;
			}
			for (int index = 0; index < buffer.length - 1; index++) {
				buffer[index] = buffer[index + 1];
			}
		}
		return false;
	}

	private boolean createMetadataFileForRecord(File MetadataDir,
			ArchiveRecord record, String ID,
			XMLOutputter outputter) throws IOException
			{
		File metadata = new File(new File(MetadataDir,
				FileUtilities.makeBucketPath(ID)), ID);
		if (!metadata.getParentFile().exists()) {
			metadata.getParentFile().mkdirs();
		}
		// createNewFile refuses an existing file, so two records that map to the same ID fail here
		// and the second is reported as a record error.
		if(!metadata.createNewFile()){
			log.error("UnpackWebArchiveHandler: Could not create metadata file for ID " + ID);
			return false;
		}
		FileOutputStream writer = new FileOutputStream(metadata);

		try{
			Element e = createMetadataElementForRecord(record,ID);
			outputter.output(e, writer);
			writer.flush();
		}catch(Exception e){
			log.error("An exception has occurred while creating unpackWebArchiveHandler metadata",e);
			return false;
		}finally{
			IOUtils.closeQuietly(writer);
		}
		return true;
	}

	/**
	 * Copies a header field as an attribute only when the key is present with a non-null value, so
	 * missing fields add no attribute.
	 */
	protected void addElementConditionally(Element e, String key,
			Map metadata) {
		if (metadata.containsKey(key)) {
			Object value = metadata.get(key);
			if (value != null) {
				e.setAttribute(key, value.toString());
			}
		}
	}
}
