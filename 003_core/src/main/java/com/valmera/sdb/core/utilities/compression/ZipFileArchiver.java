package com.valmera.sdb.core.utilities.compression;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This zips a folder's contents with paths relative to it and extracts zips into a folder.
 */
public class ZipFileArchiver extends AbstractFileArchiver {
	private static Log log = LogFactory.getLog(ZipFileArchiver.class);

	/*
	 * The parent source directory path
	 */
	private String parentSourceDirectory;

	/* The archive file to be created */
	private File targetZipFile;

	/* The Unix file separator image */
	private static final String UNIX_FILE_SEPARATOR = "/";

	private static final char UNIX_FILE_SEPARATOR_CHAR = UNIX_FILE_SEPARATOR.charAt(0);

	/**
	 * Archive content
	 * 
	 * @param source
	 *            The location of the folder to be archived
	 * @param targetZipFile
	 *            The target zip file
	 * @throws IOException
	 */
	public void archive(File source, File targetZipFile) throws IOException {
		// -1 is Deflater.DEFAULT_COMPRESSION.
		archive(source, targetZipFile, -1);
	}

	/**
	 * Allows the user to explicitly set the compression level of the zip
	 * 
	 * @param source
	 *            The location of the folder to be archived
	 * @param targetZipFile
	 *            The target zip file
	 * @param archiveLevel
	 *            Zip file archive level. -1 or Deflater.DEFAULT_COMPRESSION =
	 *            Default compression level NO_COMPRESSION = 0
	 *            BEST_SPEED_COMPRESSION = 1
	 * @throws IOException
	 */
	public void archive(File source, File targetZipFile, int archiveLevel) throws IOException {
		BufferedOutputStream outputFileStream = null;
		ZipArchiveOutputStream zipOut = null;
		try {
			// The target is remembered so that addFileToZip can skip the archive when it is
			// created inside the source folder.
			this.targetZipFile = targetZipFile;
			// Create the write stream
			outputFileStream = new BufferedOutputStream(new FileOutputStream(targetZipFile));

			// Create the zip output stream
			zipOut = new ZipArchiveOutputStream(outputFileStream);
			// The level comes from the caller. NoCompressionFileArchiver passes 0.
			zipOut.setLevel(archiveLevel);

			// Set the parent source directory path
			parentSourceDirectory = source.getAbsolutePath();

			// Add the contents to the archive
			File[] files = source.listFiles();
			// The source must be a readable directory, because listFiles returns null otherwise.
			// The folder itself gets no entry.
			for (File archiveFile : files) {
				try {
					addFileToZip(archiveFile, zipOut);
				} catch (IOException e) {
					log.error(e.getMessage());
					throw e;
				}
			}
		} catch (FileNotFoundException e) {
			String message = "Target zip file: " + targetZipFile.getAbsolutePath() + " is invalid.";
			log.error(message);
			throw new FileNotFoundException(message);
		} finally {
			// The zip stream is closed before the file stream it writes into.
			CloseUtils.close(zipOut);
			CloseUtils.close(outputFileStream);
		}
	}

	/**
	 * Recursively add file to zip archive
	 * 
	 * @param archiveFile
	 * @param zos
	 * @throws IOException
	 */
	private void addFileToZip(File archiveFile, ZipArchiveOutputStream zos) throws IOException {

		String absoluteFileName = archiveFile.getAbsolutePath();

		// Get the relative path
		String relativePath = getRelativePath(archiveFile, this.parentSourceDirectory);

		// Replace the OS file sepatator with the Unix file separator to ensure
		// All zip files are created usin same format.
		if (File.separatorChar != UNIX_FILE_SEPARATOR_CHAR) {
			// This gives entry names the same form on every platform. For example, "a\b.txt"
			// becomes "a/b.txt" on Windows.
			relativePath = relativePath.replace(File.separatorChar, UNIX_FILE_SEPARATOR_CHAR);
		}

		// Do not create a zip ball of the archive file.
		if (archiveFile.getAbsoluteFile().equals(targetZipFile.getAbsoluteFile())) {
			// The match compares absolute paths, treating case as the platform's filesystem does.
			return;
		}

		try {
			if (archiveFile.isDirectory()) {
				// Zip paths must contain the / (unix seperator) for directories
				// (even on windows machines)
				ZipArchiveEntry zae = new ZipArchiveEntry(relativePath + UNIX_FILE_SEPARATOR);
				try {
					// A directory entry carries no data, so it is closed straight after it is
					// opened.
					zos.putArchiveEntry(zae);
				} finally {
					zos.closeArchiveEntry();
				}

				// Process the contents of this directory
				File[] files = archiveFile.listFiles();
				// Recursion goes as deep as the folder tree.
				for (File file : files) {
					addFileToZip(file, zos);
				}
			} else {
				zos.putArchiveEntry(new ZipArchiveEntry(relativePath));
				try {
					copyFileToOutputStream(archiveFile, zos);
				} catch (IOException ioe) {
					throw new IOException("Error copying file: " + absoluteFileName
							+ " to output stream.");
				} finally {
					// The entry is closed even when copying fails, before the error is passed on.
					zos.closeArchiveEntry();
				}
			}
		} catch (IOException e) {
			throw new IOException("Error adding file: " + absoluteFileName + " to output stream.");
		}
	}

	/**
	 * @see com.valmera.sdb.core.utilities.compression.FileArchiver#unarchive(File,
	 *      File)
	 */
	public void unarchive(File inputPath, File archiveName) throws Exception {
		// Here inputPath is the zip file and archiveName is the destination folder.
		doUnzip(inputPath.getAbsolutePath(), archiveName.getAbsolutePath());
	}

	/**
	 * Re-usable method to unzip the content
	 * 
	 * @param zipFin
	 *            The input zip file
	 * @param outFileName
	 *            The output destination
	 * @throws IOException
	 */
	private void doUnzip(String zipFin, String outFileName) throws IOException {
		// Entry data is copied in reads of up to 2048 bytes.
		int BUFFER = 2048;

		List<ZipEntry> entries = new ArrayList<ZipEntry>();

		File file = new File(zipFin);

		File dest = new File(outFileName);
		// mkdir creates only the last level, so the parent of the destination must already exist.
		dest.mkdir();
		// The trailing separator stops "/tmp/out" from matching "/tmp/outer". An entry
		// "../other.txt" resolves to "/tmp/other.txt" and is skipped.
		String destPath = dest.getCanonicalPath() + File.separator;

		ZipFile zf = new ZipFile(file, ZipFile.OPEN_READ);
		Enumeration<ZipEntry> content = (Enumeration<ZipEntry>) zf.entries();

		while (content.hasMoreElements()) {
			ZipEntry e = content.nextElement();
			String name = e.getName();
			File outFile = new File(dest, name);
			// Skip entries that would be written outside the destination
			if (!outFile.getCanonicalPath().startsWith(destPath)) {
				continue;
			}
			if (e.isDirectory()) {
				// Directory entries also create any missing parent folders.
				outFile.getParentFile().mkdirs();
				outFile.mkdirs();
			}
			try {
				if (!e.isDirectory()) {
					// A file entry may come before the entry for its folder, so its parents are
					// created here.
					outFile.getParentFile().mkdirs();
					BufferedInputStream bis = null;
					BufferedOutputStream dest1 = null;
					try {
						bis = new BufferedInputStream(zf.getInputStream(e));
						byte data[] = new byte[BUFFER];
						FileOutputStream fos = new FileOutputStream(outFile);
						dest1 = new BufferedOutputStream(fos, BUFFER);
						int count;
						while ((count = bis.read(data, 0, BUFFER)) != -1) {
							dest1.write(data, 0, count);
						}
						dest1.flush();
						dest1.close();
						bis.close();
					} finally {
						CloseUtils.close(dest1);
						CloseUtils.close(bis);
					}
				}
			} catch (IOException ex) {
				// An I/O error on one entry stops the extraction and is passed on to the caller.
				ex.printStackTrace();
				zf.close();
				throw ex;
			}
		}
		zf.close();
	}
}
