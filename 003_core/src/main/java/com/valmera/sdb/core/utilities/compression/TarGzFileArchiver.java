package com.valmera.sdb.core.utilities.compression;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.tar.TarOutputStream;

/**
 * This writes a tar stream through gzip, reusing TarFileArchiver only to add the entries.
 * unarchive is not supported.
 */
public class TarGzFileArchiver implements FileArchiver {
	private static Log log = LogFactory.getLog(TarGzFileArchiver.class);

	/**
	 * Archive content
	 * 
	 * @param source
	 *            The location of the folder to be archived
	 * @param targetZipFile
	 *            The target gzipped tar file
	 * @throws IOException
	 */
	public void archive(File source, File targetZipFile) throws IOException {
		// create the output streams for the gzipped tar
		BufferedOutputStream outputFileStream = null;
		GZIPOutputStream gzipStream = null;
		TarOutputStream tarOut = null;
		try {
			outputFileStream = new BufferedOutputStream(new FileOutputStream(targetZipFile));
			gzipStream = new GZIPOutputStream(outputFileStream);
			// Entries pass through tar, then gzip, then a buffer, into the file.
			tarOut = new TarOutputStream(gzipStream);

			// Use the GNU mode to support long file names.
			tarOut.setLongFileMode(TarOutputStream.LONGFILE_GNU);

			// The tar archiver writes the entries into the gzipped stream
			TarFileArchiver tarFileArchiver = new TarFileArchiver();
			// addFileToTar depends on these two fields, which archive would otherwise set. Without
			// them, relative paths and the self-skip check would fail.
			tarFileArchiver.setParentSourceDirectory(source.getAbsolutePath());
			tarFileArchiver.setTargetTarFile(targetZipFile);

			// The source must be a readable directory, because listFiles returns null otherwise.
			File[] files = source.listFiles();
			for (File archiveFile : files) {
				try {
					tarFileArchiver.addFileToTar(archiveFile, tarOut);
				} catch (IOException e) {
					log.error(e.getMessage());
					throw e;
				}
			}
		} catch (FileNotFoundException e) {
			String message = "Target gzip file: " + targetZipFile.getAbsolutePath() + " is invalid.";
			log.error(message);
			throw new FileNotFoundException(message);
		} finally {
			CloseUtils.close(tarOut);
			CloseUtils.close(outputFileStream);
			CloseUtils.close(gzipStream);
		}
	}

	/**
	 * @see com.valmera.sdb.core.utilities.compression.FileArchiver#unarchive(File,
	 *      File)
	 */
	public void unarchive(File inputPath, File archiveName) throws Exception {
		throw new UnsupportedOperationException("Method not yet implemented.");
	}
}
