package com.valmera.sdb.core.utilities.compression;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

public class TarFileArchiver extends AbstractFileArchiver {
	private static Log log = LogFactory.getLog(TarFileArchiver.class);

	private String parentSourceDirectory;

	private File targetTarFile;

	/* The Unix file separator image */
	private static final String UNIX_FILE_SEPARATOR = "/";

	/**
	 * Archive content
	 * 
	 * @param source
	 *            The location of the folder to be archived
	 * @param targetTarFile
	 *            The target tar file
	 * @throws IOException
	 */
	public void archive(File source, File targetTarFile) throws IOException {
		BufferedOutputStream outputFileStream = null;
		TarOutputStream tarOut = null;
		try {
			// The target is remembered so that addFileToTar can skip the archive itself when it is
			// created inside the source folder.
			this.targetTarFile = targetTarFile;
			// Create the write stream
			outputFileStream = new BufferedOutputStream(new FileOutputStream(targetTarFile));

			// Create the tar output stream
			tarOut = new TarOutputStream(outputFileStream);

			// Use the GNU mode to support long file names.
			tarOut.setLongFileMode(TarOutputStream.LONGFILE_GNU);

			// Set the parent source directory path
			parentSourceDirectory = source.getAbsolutePath();

			// Add the contents to the archive
			File[] files = source.listFiles();
			// The source must be a readable directory, because listFiles returns null otherwise.
			// The source folder itself gets no entry, only its contents.
			for (File archiveFile : files) {
				try {
					addFileToTar(archiveFile, tarOut);
				} catch (IOException e) {
					log.error(e.getMessage());
					throw e;
				}
			}
		} catch (FileNotFoundException e) {
			String message = "Target tar file: " + targetTarFile.getAbsolutePath() + " is invalid.";
			log.error(message);
			// Only opening the target can raise FileNotFoundException here, since addFileToTar
			// rethrows its errors as plain IOException.
			throw new FileNotFoundException(message);
		} finally {
			// The tar stream is closed before the file stream it writes into.
			CloseUtils.close(tarOut);
			CloseUtils.close(outputFileStream);
		}
	}

	/**
	 * Add file to the tar file
	 * 
	 * @param archiveFile
	 * @param tarOut
	 * @throws IOException
	 */
	protected void addFileToTar(File archiveFile, TarOutputStream tarOut) throws IOException {

		// The absolute path
		String absoluteFileName = archiveFile.getAbsolutePath();

		// Get the relative path
		String relativePath = getRelativePath(archiveFile, this.parentSourceDirectory);

		// Do not create a tar ball of the archive file.
		if (archiveFile.getAbsolutePath().equalsIgnoreCase(targetTarFile.getAbsolutePath())) {
			// The match ignores case and compares absolute paths.
			return;
		}

		try {
			if (archiveFile.isDirectory()) {
				// Tar paths must contain the / (unix seperator) for directories
				// (even on windows machines)
				tarOut.putNextEntry(new TarEntry(relativePath + UNIX_FILE_SEPARATOR));
				tarOut.closeEntry();

				// Process the contents of this directory
				File[] files = archiveFile.listFiles();
				for (File file : files) {
					addFileToTar(file, tarOut);
				}
			} else {
				// Header fields are taken from the file, and the name is then replaced so that
				// entries are relative to the source folder.
				TarEntry fileEntry = new TarEntry(archiveFile);
				// Ensure the relative path is used
				fileEntry.setName(relativePath);
				tarOut.putNextEntry(fileEntry);

				try {
					copyFileToOutputStream(archiveFile, tarOut);
				} catch (IOException ioe) {
					throw new IOException("Error copying file: " + absoluteFileName
							+ " to output stream.");
				}
				tarOut.closeEntry();
			}
		} catch (IOException e) {
			throw new IOException("Error adding file: " + absoluteFileName + " to output stream.");
		} finally {
			if (tarOut != null) {
				tarOut.closeEntry();
			}
		}
	}

	/**
	 * @see com.valmera.sdb.core.utilities.compression.FileArchiver#unarchive(File,
	 *      File)
	 */
	public void unarchive(File inputPath, File archiveName) throws Exception {
		throw new UnsupportedOperationException("Method not yet implemented.");
	}

	/**
	 * This lets TarGzFileArchiver use addFileToTar without calling archive, which normally sets
	 * this field.
	 */
	protected void setParentSourceDirectory(String parentSourceDirectory) {
		this.parentSourceDirectory = parentSourceDirectory;
	}

	public void setTargetTarFile(File targetTarFile) {
		this.targetTarFile = targetTarFile;
	}

}
