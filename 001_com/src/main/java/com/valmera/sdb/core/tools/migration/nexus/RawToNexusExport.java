/*
 * Converts one ISIS RAW file to Nexus by running the external raw2nexus program. On every call,
 * export resolves the program location from system settings through setBinDir, then validates the
 * input count, the input file and the output directory. It runs the program with the input and
 * output paths, and on a zero exit status returns a file set describing the new file. Each failure
 * is logged, sent to the request's ErrorWriter and ends the export with an empty file set. The
 * SystemSettingsDao must be injected before export is called.
 */
package com.valmera.sdb.core.tools.migration.nexus;

import com.valmera.sdb.core.domain.SystemSettings;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.persistence.SystemSettingsDao;
import com.valmera.sdb.core.tools.migration.MigrateBase;
import com.valmera.sdb.core.utilities.CommandLineExecutor;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.OperatingSystemUtils;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RawToNexusExport extends MigrateBase {

	public static final String DESCRIPTION = "Convert RAW files to Nexus using raw2nexus";

	public static final String ERROR_CODE = "SDB_NEXUS_01";

	/**
	 * Suffix that getExportedFileSuffix reports for converted files.
	 */
	public static final String FILE_PDF_SUFFIX = "nxs";

	public static final String NAME = "ISIS Raw Format to Nexus Export";

	/**
	 * export compares the supplied file count against this through getNumberInputFiles.
	 */
	public static final int NUMBER_SOURCE_FILES = 1;

	public static final String VERSION = "1.0";

	protected static final String COMMAND_NAME = "raw2nexus.exe";

	protected static final String COMMAND_NAME_UNIX = "raw2nexus";

	protected Log log = LogFactory.getLog(getClass());

	private String pathToExE;
	private SystemSettingsDao systemSettingsDao;

	public void setSystemSettingsDao(SystemSettingsDao systemSettingsDao) {
		this.systemSettingsDao = systemSettingsDao;
	}

	/**
	 * Reads the directory stored under the setting raw2nexus.path and looks inside it for
	 * raw2nexus on Unix or raw2nexus.exe otherwise; pathToExE is set to null when that file is
	 * missing.
	 */
	public void setBinDir() {

		SystemSettings settings = systemSettingsDao
				.getSettingValue("raw2nexus.path");
		File exe;

		if (OperatingSystemUtils.isUnix()) {
			exe = new File(settings.getValue(), COMMAND_NAME_UNIX);
		} else {
			exe = new File(settings.getValue(), COMMAND_NAME);
		}

		if (exe.exists()) {
			pathToExE = exe.getPath();
		} else {
			pathToExE = null;
			log.error("raw2nexus not installed in " + exe.getPath());
		}
	}

	@Override
	public TypeFiles export(String transformationUnitRef, TypeFiles inputFiles,
			ProcessInputs requestInputs) {

		TypeFiles migratedFiles = new TypeFiles();

		String inputLocationPath = requestInputs.getParameter("FileLocationPath");
		String outputLocationPath = requestInputs.getParameter("OutputLocationPath");

		ErrorWriter errorWriter = requestInputs.getErrorWriter();

		// Because the path is resolved again on each export, a changed setting takes effect on the
		// next conversion.
		setBinDir();
		if (pathToExE == null) {
			String msg = "No path to Raw2Nexus executable";
			log.error(msg);
			errorWriter.error(ERROR_CODE, msg, "");
			return migratedFiles;
		}

		if (!new File(pathToExE).exists()) {
			String msg = "Raw2Nexus executable not found at location";
			log.error(msg);
			errorWriter.error(ERROR_CODE, msg, pathToExE);
			return migratedFiles;

		}

		// check right files were supplied
		if (inputFiles.getFile().size() != getNumberInputFiles()) {
			String msg = "Incorrect number of input files - was "
					+ inputFiles.getFile().size() + ", expected "
					+ getNumberInputFiles();
			log.error(msg);
			errorWriter.error(ERROR_CODE, msg, "");
			return migratedFiles;
		}

		// check the input file exists
		TypeFile inputTypeFile = inputFiles.getFile().get(0);
		// For example, /in, run1 and a.raw give /in/run1/a.raw.
		File inputFile = new File(new File(inputLocationPath, inputTypeFile.getWorkingPath()),
				inputTypeFile.getFileName());

		if (!inputFile.exists()) {
			String msg = "Input file does not exist";
			errorWriter.error(ERROR_CODE, msg, inputFile.getAbsolutePath());
			log.error(msg);
			return migratedFiles;
		}

		// check the location exists for the converted files
		File outputFile = getOutputFile(requestInputs, inputTypeFile);

		if (!outputFile.getParentFile().exists()) {
			if (!outputFile.getParentFile().mkdirs()) {
				String msg = "Output file location could not be created";
				errorWriter.error(ERROR_CODE, msg, outputFile.getParentFile().getName());
				log.error(msg);
				return migratedFiles;
			}
		}

		// If we are here then it is time to run the migration tool
		CommandLineExecutor executor = new CommandLineExecutor(
				pathToExE);

		// The program receives exactly two arguments: the absolute input path first, then the
		// absolute output path.
		executor.addArguments(new String[] { inputFile.getAbsolutePath(),
				outputFile.getAbsolutePath() });

		int exitValue = executor.execute();

		// Only exit code 0 counts as success; the output file's existence is not checked
		// afterwards.
		if (exitValue != 0) {
			String msg = "The tool did not run successfully: " + exitValue
					+ " in: " + inputFile.getAbsolutePath() + " out: "
					+ outputFile.getAbsolutePath();
			errorWriter.error(ERROR_CODE, msg, outputFile.getParentFile().getName());
			log.error(msg);
			return migratedFiles;
		}
		// The new entry keeps the input's working path, so the output is recorded under the same
		// relative folder as its source.
		TypeFile file = new TypeFile();
		file.setFileName(outputFile.getName());
		file.setWorkingPath(inputTypeFile.getWorkingPath());
		migratedFiles.getFile().add(file);
		
		// The method returns the result of populateFileDetails rather than migratedFiles itself.
		return populateFileDetails(migratedFiles, inputTypeFile.getWorkingPath(), outputLocationPath, inputFiles);

	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public String getExportedFileSuffix() {
		return FILE_PDF_SUFFIX;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getNumberInputFiles() {
		return NUMBER_SOURCE_FILES;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

}
