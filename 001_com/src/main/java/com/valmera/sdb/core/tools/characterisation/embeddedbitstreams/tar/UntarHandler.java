/*
 * Unpacks a tar archive into a target directory one entry at a time, using the javatar
 * TarInputStream. extractEmbeddedBitstreams turns the given path into a File and passes it to
 * extract. extract walks the entries and rejects any whose canonical path falls outside the
 * target. It creates directories as needed and streams each file body out through copyFile. A
 * false result means unpacking stopped on an error; a bad tar header is reported through
 * errorWriter but still returns true.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.tar;

import com.ice.tar.InvalidHeaderException;
import com.ice.tar.TarEntry;
import com.ice.tar.TarInputStream;
import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UntarHandler extends BitstreamHandler {

	/** The log. */
	protected Log log = LogFactory.getLog(this.getClass());

	public boolean extractEmbeddedBitstreams(TypeFile fileElement,
			String fileName, File filestreamDirectory, File bytestreamDirectory)
			throws Exception {
		// The TypeFile element and the bytestream directory are not used; entries are written
		// straight into the filestream directory.
		File objectFile = new File(fileName);
		return extract(objectFile, filestreamDirectory);
	}

	/**
	 * @param fileToExtractFrom
	 * @param tempDir
	 */
	public boolean extract(File fileToExtractFrom, File tempDir) {
		// use the javatarlib for decompression
		FileInputStream fileInput = null;
		TarInputStream inTar = null;
		try {
			fileInput = new FileInputStream(fileToExtractFrom);
			inTar = new TarInputStream(fileInput);

			TarEntry entry = inTar.getNextEntry();
			while (entry != null) {
				// Entry names are resolved against tempDir, so a name such as "../x" is caught by
				// the containment check below instead of being written.
				File fileOrDir = new File(tempDir, entry.getName());
				if (!isWithinDirectory(tempDir, fileOrDir)) {
					log.error("Tar entry lies outside the target directory: "
							+ entry.getName());
				} else if (entry.isDirectory()) {
					if (!createDirs(fileOrDir)) {
						log.error("Could not create directory (or parent directories)"
								+ fileOrDir.toString());
						return false;
					}
				} else {
					File parentDir = fileOrDir.getParentFile();// if a file is
																// in a
																// sub-directory,
																// we may need
																// to create
																// one
																// or more
																// directories,
																// before we can
																// extract
					if (!createDirs(parentDir)) {
						log.error("Could not create parent directory/directories for file"
								+ fileOrDir.toString());
						return false;
					}
					// Parent directories are created first because an archive may list a file
					// before its directory entry, or without one.
					copyFile(inTar, fileOrDir);
				}
				entry = inTar.getNextEntry();
			}
		} catch (InvalidHeaderException ihex) {
			// A corrupt header stops the walk but is recorded as a characterisation error rather
			// than a failure, so entries already written stay in place.
			errorWriter
					.error(ErrorCodes.SDB_UTAR_01.name(), "Invalid tar header",
							fileToExtractFrom.getName());
			return true;
		} catch (Exception ex) {
			// Any other failure ends extraction with false, including an IOException from the
			// canonical-path check or the RuntimeException that copyFile throws.
			log.error("Error reading tar file - " + fileToExtractFrom.toString()
					+ ": " + ex.toString());
			return false;
		} finally {
			try {
				inTar.close();
				fileInput.close();
			} catch (Exception ioex) {
				log.error("Could not close tar file stream", ioex);
			}
		}

		return true;
	}

	/**
	 * @param in
	 * @param destFile
	 */
	private void copyFile(TarInputStream in, File destFile) {
		// An existing file is never overwritten: if the archive holds duplicate names, the first
		// copy is kept.
		if (destFile.exists()) {
			log.error("File already exists in target directory: "
					+ destFile.toString());
			return;
		}
		OutputStream outFile = null;
		try {
			outFile = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];

			int len;
			// The tar stream signals end of data at the boundary of the current entry, so this
			// loop copies exactly one entry body.
			while ((len = in.read(buffer)) > 0) {
				outFile.write(buffer, 0, len);
			}
			outFile.close();
		} catch (IOException e) {
			log.error("Could not write file " + destFile.toString(), e);
			// The error is rethrown unchecked so it reaches extract's generic catch and aborts the
			// whole archive.
			throw new RuntimeException("Could not write file " + destFile.toString(), e);
		} finally {
			if (outFile != null) {
				try {
					outFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * @param dir
	 * @param target
	 */
	private boolean isWithinDirectory(File dir, File target) throws IOException {
		// Canonical paths resolve ".." and "." before comparing. The separator suffix stops a
		// sibling with the same prefix from passing: with base /tmp/x, /tmp/x2/a fails, while
		// /tmp/x/a and /tmp/x itself pass.
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * @param dir
	 */
	private boolean createDirs(File dir) {
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				// could not create dir
				return false;
			}
		}
		return true;
	}

}
