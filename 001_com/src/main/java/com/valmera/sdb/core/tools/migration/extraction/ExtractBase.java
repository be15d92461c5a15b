package com.valmera.sdb.core.tools.migration.extraction;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.ErrorCodes;
import com.valmera.sdb.core.tools.migration.Migrate;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for unpacking/unzipping/tarring
 */
public abstract class ExtractBase implements Migrate {
	/**
	 * Log
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Properties for the migration
	 */
	protected Properties properties = new Properties();

	@Override
	public int getNumberInputFiles() {
		// export only ever reads the first entry of the input list, so one input file is declared.
		return 1;
	}

	@Override
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Create XIP files for the given search directory. Parent directories are
	 * ignored.
	 * 
	 * @param searchDirectory the directory to search, cannot be null
	 * @param rootDirectory the root directory of the xip, cannot be null
	 * @return the xip listing, the search directory itself will not be included
	 *         unless it is empty
	 * @throws IOException if there is an error reading files
	 */
	protected TypeFiles createXIPFiles(File searchDirectory, File rootDirectory) throws IOException {
		final TypeFiles files = new TypeFiles();

		// Confirm we are looking at a directory
		if (!searchDirectory.isDirectory()) {
			// File.list() returns null for a non-directory, so this check has to come before the
			// emptiness test below.
			throw new IllegalArgumentException("Search directory is not a directory");
		}

		// Make sure the root directory is indeed the directory parent
		final String fileLocationPath = rootDirectory.getCanonicalPath();
		// Both paths are canonicalised before comparison, so symbolic links and ".." segments do
		// not change the prefix test.
		if (!searchDirectory.getCanonicalPath().startsWith(fileLocationPath)) {
			throw new IllegalArgumentException("Root directory is not a parent of the search directory");
		}

		// Initialise the working path to be from the root folder to the
		// parent of the search directory
		final String parentPath = searchDirectory.getParentFile().getCanonicalPath();
		String workingPath = parentPath.startsWith(fileLocationPath) ? parentPath.substring(fileLocationPath.length()) : parentPath;

		// Remove the leading path separator
		if (workingPath.startsWith(File.separator)) {
			// Example: root /data and search directory /data/out/pkg give parent /data/out, which
			// becomes "/out" after the root is removed and "out" here.
			workingPath = workingPath.substring(File.separator.length());
		}

		// If the search directory is empty include it, otherwise go through
		// its contents
		if (searchDirectory.list().length == 0) {
			// Include the directory if it is empty
			files.getFile().add(getFile(fileLocationPath, workingPath, searchDirectory));
		} else {
			// getFiles appends the search directory's own name, so entries are listed under it,
			// e.g. "out/pkg".
			getFiles(fileLocationPath, workingPath, searchDirectory, files);
		}

		return files;
	}

	/**
	 * Recursive method to find all XIP files in a directory
	 * 
	 * @param fileLocationPath the root location path of the file
	 * @param workingPath the working path so far
	 * @param directory the current directory to look for files in
	 * @param files the set of {@link TypeFile} files to create (may already
	 *            contain some)
	 */
	private void getFiles(String fileLocationPath, String workingPath, File directory, TypeFiles files) throws IOException {
		// Update the working path to include the sub-directory
		workingPath = workingPath.length() == 0 ?
				directory.getName() :
				workingPath + File.separator + directory.getName();

		// Go through each file in the directory and add it to the files
		for (File file : directory.listFiles()) {
			// Non-empty subdirectories are recursed into and never listed themselves, so only
			// files and empty directories become entries.
			if (file.isDirectory()) {
				if (file.list().length > 0) {
					// The extended working path is passed down, so each level adds one path
					// segment.
					getFiles(fileLocationPath, workingPath, file, files);
				} else {
					// Include the directory if it is empty
					files.getFile().add(getFile(fileLocationPath, workingPath, file));
				}
			} else {
				files.getFile().add(getFile(fileLocationPath, workingPath, file));
			}
		}
	}

	/**
	 * Create a {@link TypeFile} entity for the supplied details
	 * 
	 * @param fileLocationpath the root location path of the file
	 * @param workingPath the working path for the file
	 * @param file the name of the file in the working path
	 * @return the xip file
	 * @throws IOException if file details cannot be read
	 */
	private TypeFile getFile(String fileLocationpath, String workingPath, File file) throws IOException {
		TypeFile typeFile = new TypeFile();

		// Set the name and working paths
		typeFile.setFileName(file.getName());
		// A null working path is treated as the root.
		if (workingPath == null) {
			workingPath = "";
		}
		// Make sure the path ends with a separator so there is no confusion
		// as to what is a directory and what isn't
		if (!workingPath.endsWith("\\") && !workingPath.endsWith("/")) {
			// Example: "out/pkg" becomes "out/pkg/" on Unix, and an empty path becomes just the
			// separator.
			workingPath = workingPath + File.separator;
		}
		typeFile.setWorkingPath(workingPath);

		// Populate the file checksum, size etc.
		return XMLUtilities.populateFileEntity(typeFile, fileLocationpath);
	}

	/**
	 * Create a name for the output directory, in the given output location
	 * 
	 * @param outputLocation the directory to create the directory in
	 * @param preferredFileName the preferred name of the new directory
	 * 
	 * @return the name of the created directory
	 */
	protected File createOutputDirectoryName(File outputLocation, String preferredFileName) {
		// The preferred name is tried first, with no number.
		File outputFile = new File(outputLocation, preferredFileName);

		// Increment the number if it exists already
		int count = 0;
		while (outputFile.exists()) {
			// Pre-increment makes the candidates "pkg", "pkg1", "pkg2" and so on, stopping at the
			// first that does not exist.
			outputFile = new File(outputLocation, preferredFileName + ++count);
		}

		// Make sure the directory is created in place
		outputFile.mkdirs();

		return outputFile;
	}

	/**
	 * Strip off the extension of the given file name
	 * 
	 * @param fileName the file name to strip
	 * @return the base file name, without any extension or the full old value
	 *         if no extension exists
	 */
	protected String stripExtension(String fileName) {
		// Strip the extension from the name, while leaving the full name if
		// it does not have one
		int endIndex = fileName.lastIndexOf(".");
		// Examples: "a.tar.gz" gives "a.tar", and "readme" has no dot and gives "".
		String result = endIndex < 0 ? "" : fileName.substring(0, endIndex);
		// An empty result, from no dot or a leading dot as in ".bashrc", falls back to the full
		// name.
		return result.length() > 0 ? result : fileName;
	}

	@Override
	public TypeFiles export(String transformationUnitRef, TypeFiles inputFiles, ProcessInputs requestInputs) {
		// Get the particulars about the files and where they can be found
		final String inputLocationPath = FilenameUtils.normalize(requestInputs.getParameter("FileLocationPath"));
		final String outputLocationPath = FilenameUtils.normalize(requestInputs.getParameter("OutputLocationPath"));

		// Use the first file in the package as the zip file to open
		final TypeFile input = inputFiles.getFile().get(0);
		// The output directory mirrors the input file's working path under the output root.
		final File outputLocation = new File(outputLocationPath, FilenameUtils.normalize(input.getWorkingPath()));
		final File inputLocation = new File(inputLocationPath, FilenameUtils.normalize(input.getWorkingPath()));
		final File fileToExtract = new File(inputLocation, input.getFileName());

		// Generate a unique output directory in the correct location
		final File outputDir = createOutputDirectoryName(outputLocation, stripExtension(input.getFileName()));

		// Extract the files to the working directory
		try {
			// Extraction failures are logged and reported but not rethrown, so whatever was
			// extracted is still listed below.
			extractFiles(fileToExtract, outputDir);
		} catch (final Exception e) {
			log.error("Error extracting files from " + fileToExtract.getAbsolutePath(), e);
			requestInputs.getErrorWriter().error(ErrorCodes.SDB_EXTR_01.name(), "Unable to extract contents of file", fileToExtract.getAbsolutePath());
		}

		// Search the output directory to generate the xip of files that are
		// there
		try {
			// The output root, not outputDir, is the xip root, so working paths are relative to
			// OutputLocationPath.
			return createXIPFiles(outputDir, new File(outputLocationPath));
		} catch (final IOException e) {
			log.error("Unable to create xip File entities from location " + outputLocationPath, e);
		}

		// Null is returned only when the output could not be listed.
		return null;
	}

	/**
	 * Extract the given file into the output directory provided
	 * 
	 * @param fileToExtract the file to extract
	 * @param outputDir the place to extract it to
	 */
	protected abstract void extractFiles(File fileToExtract, File outputDir);
}
