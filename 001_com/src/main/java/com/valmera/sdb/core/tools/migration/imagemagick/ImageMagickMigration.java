/*
 * Converts one image by running an executable whose path is read from the "image.magick.path"
 * system setting, passing it an input path and an output path. export checks in order that the
 * setting exists, the executable exists, exactly one input file is given, and that file exists. It
 * then runs the conversion, copying through temp files when the input path has a space. On success
 * it gathers the output files, fills in their details and compares the images by histogram.
 * Failures go to the ErrorWriter from the inputs and return an empty file list. Both
 * setter-injected collaborators must be set before export is called.
 */
package com.valmera.sdb.core.tools.migration.imagemagick;

import com.valmera.sdb.core.domain.SystemSettings;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.persistence.SystemSettingsDao;
import com.valmera.sdb.core.tools.migration.MigrateBase;
import com.valmera.sdb.core.tools.migration.validation.image.ImageHistogramComparer;
import com.valmera.sdb.core.utilities.CommandLineExecutor;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Migrates an image file using the Image Magick executable.
 */

public class ImageMagickMigration extends MigrateBase {
	
	/**
	 * Sent with every error this class writes, so reports can be traced to this migration.
	 */
	private static final String ERROR_CODE = "SDB_IMMAG_01";
	/**
	 * Used as the extension of the temp output file and returned as the exported suffix.
	 */
	private String suffix;
	private SystemSettingsDao systemSettingsDao;
	private ImageHistogramComparer imageHistogramComparer;
	protected Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * @param systemSettingsDao the systemSettingsDao to set
	 */
	public void setSystemSettingsDao(SystemSettingsDao systemSettingsDao) {
		this.systemSettingsDao = systemSettingsDao;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public String getExportedFileSuffix() {
		return this.suffix;
	}

	@Override
	public String getDescription() {		
		return "Image conversion using Image Magick";
	}
	
	@Override
	public int getNumberInputFiles() {
		return 1;
	}

	/**
	 * Every early return hands back the still-empty migratedFiles, so an empty result with an
	 * error written means nothing was converted.
	 */
	@Override
	public TypeFiles export(String text, TypeFiles files, ProcessInputs inputs) {
		
		TypeFiles migratedFiles = new TypeFiles();
		
		// normalize collapses "." and ".." segments and returns null for a path that climbs above
		// its root, such as "../a".
		String inputLocationPath = FilenameUtils.normalize(inputs.getParameter("FileLocationPath"));
		String outputLocationPath = FilenameUtils.normalize(inputs.getParameter("OutputLocationPath"));		
		ErrorWriter errorWriter = inputs.getErrorWriter();
		
		// A null setting means no executable path is configured.
		SystemSettings settings = this.systemSettingsDao.getSettingValue("image.magick.path");
		
		if (settings == null) {
			log.error("No Path to Image Magick executable");
			errorWriter.error(ERROR_CODE, "No path to Image Magick executable", "");
			return migratedFiles;
		}
		
		// Only presence is checked, not whether the file can be run.
		if (!new File(settings.getValue()).exists()) {
			log.error("Image Magick executable not found at location");
			errorWriter.error(ERROR_CODE, "Image Magick executable not found", settings.getValue());
			return migratedFiles;
		}
		
		// getNumberInputFiles is 1, so two files fail with "was 2, expected 1", and zero files
		// fail too.
		if (files.getFile().size() != this.getNumberInputFiles()) {
			log.error("Incorrect number of input files");
			errorWriter.error(ERROR_CODE, "Incorrect number of input files - was " + files.getFile().size() + ", expected " + this.getNumberInputFiles(), "");
			return migratedFiles;
		}
		
		TypeFile inputTypeFile = files.getFile().get(0);
				
		String workingPath = FilenameUtils.normalize(inputTypeFile.getWorkingPath());
		
		// If inputLocationPath is null, new File(String, String) uses workingPath alone as the
		// path.
		File workingPathFile = new File(inputLocationPath, workingPath);
		File inputFile = new File(workingPathFile, inputTypeFile.getFileName());
		
		if (!inputFile.exists()) {
			log.error("Input File does not exist");
			errorWriter.error(ERROR_CODE, "Input file does not exist", inputFile.getAbsolutePath());
			return migratedFiles;
		}
		
		boolean usingTempLocation = false;
		File tempInFile = null;
		File tempOutFile = null;
		
		// Paths containing spaces are converted via temporary copies
		if (inputFile.getAbsolutePath().contains(" ")) {
			
			try {
			
				tempInFile = File.createTempFile("SDB-IN", "." + FilenameUtils.getExtension(inputTypeFile.getFileName()));
				FileUtils.copyFile(inputFile, tempInFile);
				tempOutFile = File.createTempFile("SDB-OUT", "." + this.getExportedFileSuffix());
				
				// The flag is set only after both temp files exist, so the command uses either
				// both temp paths or neither.
				usingTempLocation = true;
			
			} catch (IOException ex) {
				log.error(ex.getMessage());
				errorWriter.error(ERROR_CODE, ex.getMessage(), "");
				return migratedFiles;
			}
		}
		
		// This is the final destination even in the temp case; the temp result is copied here
		// after a successful run.
		File outputFile = this.getOutputFile(inputs, inputTypeFile);
				
		// mkdirs is tried only when the directory is missing; deleteQuietly accepts null, so this
		// cleanup also works when no temp files were made.
		if (!outputFile.getParentFile().exists() && !outputFile.getParentFile().mkdirs())	{
			log.error("Output File Location cannot be created");
			errorWriter.error(ERROR_CODE, "Output file location cannot be created", outputFile.getAbsolutePath());
			FileUtils.deleteQuietly(tempInFile);
			FileUtils.deleteQuietly(tempOutFile);
			return migratedFiles;
		}
				
		// Exactly two arguments, input then output, with no other options.
		CommandLineExecutor executor = new CommandLineExecutor(settings.getValue());
		
		if (usingTempLocation)
			executor.addArguments(new String[]{tempInFile.getAbsolutePath(), tempOutFile.getAbsolutePath()});
		else
			executor.addArguments(new String[]{inputFile.getAbsolutePath(), outputFile.getAbsolutePath()});
		
		// Only exit value 0 counts as success; any other value takes the failure branch.
		int exitValue = executor.execute();
		
		if (exitValue == 0) {
			
			// Describes the output file by its name and the input's working path.
			TypeFile xmlFile = new TypeFile();
			xmlFile.setFileName(outputFile.getName());
			xmlFile.setWorkingPath(workingPath);
			
			try {
				if (usingTempLocation)
				{
					// The temp output is copied to the real output before the directory is listed.
					tempInFile.delete();
					FileUtils.copyFile(tempOutFile, outputFile);
					tempOutFile.delete();
				}
				
				// Listed after the copy, so the final output is present in what getAdditionalFiles
				// receives along with its name.
				File[] currentfiles = outputFile.getParentFile().listFiles();
				
				migratedFiles = this.getAdditionalFiles(outputFile.getParentFile(), currentfiles, outputFile.getName());
				
				// Appended after any additional files, so the main output ends up last.
				migratedFiles.getFile().add(xmlFile);
				
				migratedFiles = this.populateFileDetails(migratedFiles, workingPath, outputLocationPath, files);				
				
				// Compares the original input, not its temp copy, with the final output; any
				// exception it throws lands in the catch below.
				this.imageHistogramComparer.compareImages(inputFile, outputFile, errorWriter, migratedFiles);
								
			} catch (Exception e) {
				log.error(e.getMessage());
				errorWriter.error(ERROR_CODE, "Miscellaneous error: " + e.getMessage(), "");
				FileUtils.deleteQuietly(tempInFile);
				FileUtils.deleteQuietly(tempOutFile);
			}						
			
			
		} else {
			
			// The error report is generic; the command line and the executable's output go only to
			// the log.
			errorWriter.error(ERROR_CODE, "ImageMagick failure (see logs for more details)", "");
			log.error("ImageMagick command: " + executor.getCommandLine());
			
			// Output is logged only when the executable produced any.
			if (executor.getOutput().length() > 0)
				log.error("ImageMagick output: " + executor.getOutput());
			
			FileUtils.deleteQuietly(tempInFile);
			FileUtils.deleteQuietly(tempOutFile);
		}

		return migratedFiles;
	}

	/**
	 * Must be set before export, since a successful run dereferences it.
	 */
	public void setImageHistogramComparer(
			ImageHistogramComparer imageHistogramComparer) {
		this.imageHistogramComparer = imageHistogramComparer;
	}

	@Override
	public String getName() {
		return "Image Magick";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}	

}
