package com.valmera.sdb.core.tools.migration.ffmpeg;

import com.valmera.sdb.core.domain.SystemSettings;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.persistence.SystemSettingsDao;
import com.valmera.sdb.core.tools.migration.MigrateBase;
import com.valmera.sdb.core.utilities.CommandLineExecutor;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Migrate multimedia files using FFmpeg
 * 
 */
public class FFmpegExport extends MigrateBase {

	/** Description of tool */
	public static final String DESCRIPTION = "Convert multimedia files using FFmpeg";

	/** Name of tool */
	public static final String NAME = "FFmpeg Export";

	/** Number of source files */
	public static final int NUMBER_SOURCE_FILES = 1;

	/** Version of tool */
	public static final String VERSION = "1.0";

	/** Settings access, used for the ffmpeg path */
	private SystemSettingsDao systemSettingsDao;

	/** Error constant */
	private static final String ERROR_CODE = "SDB_FFMPG_01";

	/** Command for input file in ffmpeg command line */
	private static final String FFMPEG_OPTS_INPUT = "-i";

	/** Command to overwrite in ffmpeg command line */
	private static final String FFMPEG_OPTS_OVERWRITE = "-y";

	/**
	 * Log object
	 */
	protected Log log = LogFactory.getLog(getClass());

	/** The suffix of the migrated file */
	private String suffix;

	@Override
	public TypeFiles export(String transformationUnitRef, TypeFiles sourceFiles, ProcessInputs requestInputs) {

		TypeFiles migratedFiles = new TypeFiles();

		// Get path to the file
		String sourceLocationPath = requestInputs.getParameter("FileLocationPath");
		String targetLocationPath = requestInputs.getParameter("OutputLocationPath");

		// Gets error writer
		final ErrorWriter errorWriter = requestInputs.getErrorWriter();

		// Get path to executable
		final SystemSettings settings = systemSettingsDao.getSettingValue("ffmpeg.path");
		// Without a configured path nothing is run, and an empty file list is returned with the
		// error recorded.
		if (settings == null) {
			log.error("No Path to FFmpeg executable");
			errorWriter.error(ERROR_CODE, "No path to FFmpeg executable", "");
			return migratedFiles;
		}

		// Check ffmpeg path valid
		if (!new File(settings.getValue()).exists()) {
			// The setting's value is used as the executable, so it must point at an existing file.
			log.error("FFmpeg executable not found at location");
			errorWriter.error(ERROR_CODE, "FFmpeg executable not found", settings.getValue());
			return migratedFiles;
		}

		// Check number of source files correct
		if (sourceFiles.getFile().size() != getNumberInputFiles()) {
			// Only a single source file is accepted, matching getNumberInputFiles.
			log.error("Incorrect number of source files");
			errorWriter.error(ERROR_CODE, "Incorrect number of source files - was " + sourceFiles.getFile().size() + ", expected " + getNumberInputFiles(), "");
			return migratedFiles;
		}

		TypeFile sourceTypeFile = sourceFiles.getFile().get(0);
		final String workingPath = FilenameUtils.normalize(sourceTypeFile.getWorkingPath());

		// Get source file
		File sourceFile = new File(sourceLocationPath + File.separator + sourceTypeFile.getWorkingPath(), sourceTypeFile.getFileName());

		// Check source file exists
		if (!sourceFile.exists()) {
			// The source file is resolved as the source location plus the raw working path plus
			// the file name.
			errorWriter.error(ERROR_CODE, "Source file does not exist", sourceFile.getAbsolutePath());
			log.error("Source file does not exist");
			return migratedFiles;
		}

		// Get target file
		File targetFile = getOutputFile(requestInputs, sourceTypeFile);

		// Check directory for target file exists
		if (!targetFile.getParentFile().exists()) {

			// Set up directory before migration
			if (!targetFile.getParentFile().mkdirs()) {
				// The target's parent directory is created before ffmpeg runs, because ffmpeg
				// writes into it.
				errorWriter.error(ERROR_CODE, "Target file location could not be created", targetFile.getParentFile().getName());
				log.error("Target file location could not be created");
				return migratedFiles;
			}
		}

		// Store the current files in the folder
		File[] currentfiles = targetFile.getParentFile().listFiles();

		// Set up executor
		CommandLineExecutor executor = new CommandLineExecutor(settings.getValue());
		// The ffmpeg run is limited to 300 seconds.
		executor.setTimeoutSeconds(300);
		// -y comes first so ffmpeg overwrites an existing target without asking. The output format
		// follows from the target file's name.
		executor.addArguments(new String[] { FFMPEG_OPTS_OVERWRITE, FFMPEG_OPTS_INPUT, sourceFile.getAbsolutePath(), targetFile.getAbsolutePath() });

		// Run executor
		int exitValue = executor.execute();
		// Only exit code 0 counts as success. Any other value is reported and yields no files.
		if (exitValue == 0) {
			// Success

			// Add target file to typeFiles object
			TypeFile xmlFile = new TypeFile();
			xmlFile.setFileName(targetFile.getName());
			// The migrated file is recorded under the source file's normalised working path.
			xmlFile.setWorkingPath(workingPath);

			try {

				// Get any additional files created by the migration and add
				// them
				migratedFiles = getAdditionalFiles(targetFile.getParentFile(), currentfiles, targetFile.getName());

				// Add the main file created
				migratedFiles.getFile().add(xmlFile);

				// Updates file path details for all files
				migratedFiles = populateFileDetails(migratedFiles, workingPath, targetLocationPath, sourceFiles);
			} catch (Exception e) {
				// Errors while building the file list are reported, and whatever migratedFiles
				// holds at that point is returned.
				log.error(e.getMessage());
				errorWriter.error(ERROR_CODE, "Miscellaneous error: " + e.getMessage(), "");
			}
		} else {
			// Fail
			errorWriter.error(ERROR_CODE, "FFmpeg failure (see logs for more details)", "");

			// Write out command string which was executed
			log.error("FFmpeg command: " + executor.getCommandLine());

			// Write out the output from the executor
			if (executor.getOutput().length() > 0) {
				// The ffmpeg output is logged only when there is some.
				log.error("FFmpeg output: " + executor.getOutput());
			}
		}

		// Every early failure path returns an empty TypeFiles rather than null.
		return migratedFiles;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public String getExportedFileSuffix() {
		// This is null until setSuffix is called.
		return suffix;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getNumberInputFiles() {
		return 1;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * Set systemSettingsDao
	 * 
	 * @param systemSettingsDao the settings dao
	 */
	public void setSystemSettingsDao(SystemSettingsDao systemSettingsDao) {
		this.systemSettingsDao = systemSettingsDao;
	}

	/**
	 * Set the suffix of the migrated file
	 * 
	 * @param suffix the suffix
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
