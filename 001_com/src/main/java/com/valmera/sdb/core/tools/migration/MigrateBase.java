package com.valmera.sdb.core.tools.migration;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.GenericMetadata;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Shared helpers for migrators: naming the output file, finding files a migrator created, and
 * copying the original file's metadata onto the results.
 */
public abstract class MigrateBase implements Migrate {

	/**
	 * Holds all export properties needed to do the export
	 */
	protected Properties properties = new Properties();
	
	/**
	 * Returns the suffix to be appended to the exported file.
	 * @return file suffix without the leading dot
	 */
	public abstract String getExportedFileSuffix();

	/**
	 * Generate a unique file name for the exported file.
	 * 
	 * @param requestInputs
	 * @param inputTypeFile
	 * @return
	 */
	protected File getOutputFile(ProcessInputs requestInputs,
			TypeFile inputTypeFile) {

		String workingPath = FilenameUtils.normalize(inputTypeFile
				.getWorkingPath());
		String outputLocationPath = requestInputs
				.getParameter("OutputLocationPath");
		File outputDirectory = new File(outputLocationPath, workingPath);

		String name = inputTypeFile.getFileName();
		// Only the last extension is replaced: "a.tar.gz" with suffix "xml" becomes "a.tar.xml",
		// and a name without a dot keeps its full name.
		int lastDotIndex = name.lastIndexOf(".");

		String outputFileName;
		String suffix = getExportedFileSuffix();

		if (lastDotIndex == -1) {
			outputFileName = name + "." + suffix;
		} else {
			outputFileName = name.substring(0, lastDotIndex) + "." + suffix;
		}

		// The counter is bumped before use, so the first clash gives "_2": "doc.pdf" becomes
		// "doc.xml", then "doc_2.xml", then "doc_3.xml".
		int counter = 1;
		while (new File(outputDirectory, outputFileName).exists()) {

			counter++;

			if (lastDotIndex == -1) {
				outputFileName = name + "_" + counter + "." + suffix;
			} else {
				outputFileName = name.substring(0, lastDotIndex) + "_"
						+ counter + "." + suffix;
			}
		}
		return new File(outputDirectory, outputFileName);
	}

	@Override
	public void setProperties(
			Properties properties) {
		// Replaces the default empty set; the caller's object itself is held from here on.
		this.properties = properties;
	}	
	
	/**
	 * Gets any files that were created by the migrator.
	 * 
	 * @param targetDirectory
	 * @param originalFiles
	 * @param originalFileName
	 * @return
	 * @throws Exception
	 */
	protected TypeFiles getAdditionalFiles(
			File targetDirectory,
			File[] originalFiles,
			String originalFileName) throws Exception {

		TypeFiles additionalFiles = new TypeFiles();

		Set<String> targetDirFiles = new HashSet<String>();
		// Files are matched by name only, so an original counts as pre-existing wherever
		// originalFiles were listed from.
		for (File f : targetDirectory.listFiles()) {
			targetDirFiles.add(f.getName());
		}

		Set<String> originalDirFiles = new HashSet<String>();
		for (File f : originalFiles) {
			originalDirFiles.add(f.getName());
		}

		// Only interested in files created by the export process
		targetDirFiles.removeAll(originalDirFiles);

		// Ignore the file that we have already created i.e. the exported version
		// of the original file
		targetDirFiles.remove(originalFileName);

		// Wrap each remaining file name in a TypeFile
		for (String fileFullPath : targetDirFiles) {
			// Only the bare name is set here; the working path and entity details are added later.
			TypeFile additionalFile = new TypeFile();
			additionalFile.setFileName(fileFullPath);
			additionalFiles.getFile().add(additionalFile);
		}

		return additionalFiles;
	}

	/**
	 * Adds details of migration output i.e. the existing metadata on
	 * pre-migrated files and the extra files created by migrator.
	 * 
	 * @param newFiles
	 * @param targetPathBase
	 * @param targetRoot
	 * @param originalFiles
	 * @return
	 */
	protected TypeFiles populateFileDetails(
			TypeFiles newFiles,
			String targetPathBase,
			String targetRoot,
			TypeFiles originalFiles) {

		List<GenericMetadata> metadata = new ArrayList<GenericMetadata>();

		// there should only be one file, but just in case iterate through them
		for (TypeFile originalFile : originalFiles.getFile()) {
			// If more than one original carries metadata, the last non-empty list wins; the lists
			// are not merged.
			if (originalFile.getMetadata() != null
					&& !originalFile.getMetadata().isEmpty()) {
				metadata = originalFile.getMetadata();
			}
		}

		// Add to main export to apply metadata on original new file
		for (TypeFile file : newFiles.getFile()) {

			// Add metadata that came with original file
			file.getMetadata().addAll(metadata);
			
			// Every new file gets the same working path, whatever its own location was.
			file.setWorkingPath(targetPathBase);

			XMLUtilities.populateFileEntity(file, targetRoot);
		}

		return newFiles;
	}
}
