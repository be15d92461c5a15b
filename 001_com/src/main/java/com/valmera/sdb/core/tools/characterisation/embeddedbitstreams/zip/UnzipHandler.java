package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.zip;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UnzipHandler extends BitstreamHandler {
	private static final Log log = LogFactory.getLog(UnzipHandler.class);

	/**
	 * Extract bitstreams from a zip file
	 */
	@Override
	public boolean extractEmbeddedBitstreams(TypeFile fileElement,
			String fileName, File fileStreamDirectory, File bytestreamDirectory)
			throws Exception {
		File objectFile = new File(fileName);
		// Entries go only to fileStreamDirectory; fileElement and bytestreamDirectory are not used
		// here.
		return this.extract(objectFile, fileStreamDirectory);
	}

	public boolean extract(File fileToExtractFrom, File tempDir) {
		ZipFile zipFile=null;
		boolean allExtracted = true;
		try {
			// Entry names are decoded as UTF-8.
			zipFile = new ZipFile(fileToExtractFrom, "UTF-8");
			for (Enumeration enumeration = zipFile.getEntries(); enumeration
					.hasMoreElements();) {
				ZipArchiveEntry entry = (ZipArchiveEntry) enumeration
						.nextElement();
				File fileOrDir = new File(tempDir, entry.getName());
				//never write outside the target directory
				if (!fileOrDir.getCanonicalPath().startsWith(
						tempDir.getCanonicalPath() + File.separator)) {
					log.error("Skipping zip entry " + entry.getName()
							+ " outside the target directory");
					continue;
				}
				if (entry.isDirectory()) {
					fileOrDir.mkdirs();
				} else {
					// Entries can appear without their directory entries, so parent directories
					// are created on demand.
					fileOrDir.getParentFile().mkdirs();
					InputStream content = null;
					FileOutputStream fos = null;		
					try {
						content = zipFile.getInputStream(entry);
						fos = new FileOutputStream(fileOrDir);
						IOUtils.copy(content, fos);
						fos.flush();
					} catch (Exception ex) {
						allExtracted = false;
						log.error("Error extracting zip entry "
								+ entry.getName() + " from "
								+ fileToExtractFrom.getAbsolutePath(), ex);
					} finally {
						//close both streams
						CloseUtils.close(content);
						CloseUtils.close(fos);
					}
				}
				
			}
		} catch (IOException ioex) {
			log.error("Failed to extract content from " + fileToExtractFrom
					+ " The zip file may be corrupt.");
			// Returns false when the archive can't be opened or an IOException escapes the loop.
			// A failed entry is skipped and the other entries are still extracted, but the result is false.
			return false;
		}finally {
			//now close the zipFile safe from any exceptions
			try{
				// zipFile is still null if opening failed; the resulting exception is swallowed
				// below.
				zipFile.close();
			}catch (Exception e){
				//no action required
			}
		}
		return allExtracted;
	}
}
