package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.gzip;

import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Decompresses a gzip file into the filestream directory as a single file, named after the gzip
 * file without its suffix (x.gz gives x, x.tgz gives x.tar).
 */
public class GunzipHandler extends BitstreamHandler {
	private static final Log log = LogFactory.getLog(GunzipHandler.class);

	/**
	 * Extract the bitstream from a gzip file
	 */
	@Override
	public boolean extractEmbeddedBitstreams(TypeFile fileElement,
			String fileName, File fileStreamDirectory, File bytestreamDirectory)
			throws Exception {
		File objectFile = new File(fileName);
		// The member goes only to fileStreamDirectory; fileElement and bytestreamDirectory are not
		// used here.
		return this.extract(objectFile, fileStreamDirectory);
	}

	/**
	 * Leaves exactly the decompressed member in tempDir, or nothing if decompression fails.
	 * Concatenated gzip members are decompressed as one stream, as gunzip does.
	 */
	public boolean extract(File fileToExtractFrom, File tempDir) {
		File outFile = new File(tempDir,
				GzipUtils.getUncompressedFileName(fileToExtractFrom.getName()));
		InputStream fileInput = null;
		InputStream content = null;
		OutputStream fos = null;
		try {
			fileInput = new FileInputStream(fileToExtractFrom);
			content = new GzipCompressorInputStream(fileInput, true);
			fos = new FileOutputStream(outFile);
			IOUtils.copy(content, fos);
			fos.flush();
		} catch (Exception ex) {
			log.error("Failed to extract content from " + fileToExtractFrom
					+ " The gzip file may be corrupt: " + ex.getMessage());
			// Close before deleting, so that no partial member is left behind.
			CloseUtils.close(fos);
			fos = null;
			outFile.delete();
			// ExtractTGZip sets no error writer.
			if (errorWriter != null) {
				errorWriter.error(ErrorCodes.SDB_GZIP_01.name(),
						ErrorCodes.SDB_GZIP_01.toString(),
						fileToExtractFrom.getName());
			}
			return false;
		} finally {
			//close all streams
			CloseUtils.close(content);
			CloseUtils.close(fileInput);
			CloseUtils.close(fos);
		}
		return true;
	}
}
