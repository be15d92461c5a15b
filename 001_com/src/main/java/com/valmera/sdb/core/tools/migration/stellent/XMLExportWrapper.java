/*
 * Runs an external converter executable to turn one input file into XML and reports the results as
 * TypeFiles. export checks the executable path, the input count, the input file and the output
 * folder in that order, and each failed check writes an error and returns an empty TypeFiles. It
 * then fills the inherited execParams with the executable path and quoted key=value pairs from the
 * fixed settings and the configured properties, and calls run(). The output folder is listed
 * before the run so that getAdditionalFiles can pick out extra files the converter created.
 */
package com.valmera.sdb.core.tools.migration.stellent;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

/**
 * Wrapper that uses the Stellent libraries to export a file to XML.
 *
 */
public class XMLExportWrapper extends StellentExportBase {

	/**
	 * Keys that tell the converter to describe its XML output by an XSD schema and which schema
	 * file to reference.
	 */
	private static final String XMLDEFMETHODKEY = "xmldefmethod";
	private static final String XMLDEFREFERENCEKEY = "xmldefreference";

	@Override
	public int getNumberInputFiles() {
		// export rejects any call whose input list size differs from this value, so exactly one
		// file is converted per call.
		return 1;
	}

	@Override
	public String getName() {
		return "XML Export";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public String getDescription() {
		return "Export to XML Using Stellent Libraries";
	}

	@Override
	public String getExportedFileSuffix() {
		// Suffix for the files this exporter produces.
		return "xml";

	}

	@Override
	public TypeFiles export(String transformationUnitRef, TypeFiles inputFiles,
			ProcessInputs requestInputs) {
		// Every early return hands back this empty list, so callers see no migrated files when a
		// check fails.
		TypeFiles migratedFiles = new TypeFiles();
		String inputLocationPath = requestInputs
				.getParameter("FileLocationPath");
		String outputLocationPath = requestInputs
				.getParameter("OutputLocationPath");

		ErrorWriter errorWriter = requestInputs.getErrorWriter();

		// set the migration parameters
		Properties migrationParameters = new Properties();
		// Fixed converter settings: output format, JPEG graphics, no bitmap rendering of charts,
		// presentations or vectors, and no new-file callback.
		migrationParameters.setProperty("outputid", "FI_XML_FLEXIONDOC5_1");
		migrationParameters.setProperty(XMLDEFMETHODKEY, "XSD");
		migrationParameters.setProperty(XMLDEFREFERENCEKEY, "flexiondoc.xsd");
		migrationParameters.setProperty("acceptaltgraphics", "no");
		migrationParameters.setProperty("graphictype", "jpeg");
		migrationParameters.setProperty("bitmapasbitmap", "false");
		migrationParameters.setProperty("chartasbitmap", "false");
		migrationParameters.setProperty("presentationasbitmap", "false");
		migrationParameters.setProperty("vectorasbitmap", "false");
		migrationParameters.setProperty("cbcreatenewfile", "no");

		// Check Stellent EXE path
		String exePath = setLibDir("stellent.xml.converter.path");
		// A null path means no executable is configured, so nothing can run.
		if (exePath == null) {
			errorWriter.error(ErrorCodes.SDB_STLLM_1.toString(),
					"No Path to Stellent executable", "");
			return migratedFiles;
		}

		// check the number of files
		if (inputFiles.getFile().size() != getNumberInputFiles()) {
			errorWriter.error(ErrorCodes.SDB_STLLM_2.toString(),
					"Incorrect number of input files", "");
			return migratedFiles;
		}

		// check input file exists
		TypeFile inputTypeFile = inputFiles.getFile().get(0);
		// The input path is built as location, then normalised working path, then file name.
		File inputFile = new File(inputLocationPath,
				FilenameUtils.normalize(inputTypeFile.getWorkingPath()));
		inputFile = new File(inputFile, inputTypeFile.getFileName());
		if (!inputFile.exists()) {
			errorWriter.error(ErrorCodes.SDB_STLLM_3.toString(),
					"Input File does not exists", inputFile.getAbsolutePath());
			return migratedFiles;
		}
		// The converter reads the source from the absolute, normalised input path.
		migrationParameters.setProperty("inputpath",
				FilenameUtils.normalize(inputFile.getAbsolutePath()));

		// check output file location exists
		File outputFile = getOutputFile(requestInputs, inputTypeFile);
		// mkdirs is only tried when the folder is missing, so the error is raised only if creation
		// fails.
		if (!outputFile.getParentFile().exists()
				&& !outputFile.getParentFile().mkdirs()) {
			errorWriter.error(ErrorCodes.SDB_STLLM_4.toString(),
					"Output File Location cannot be created", outputFile
							.getParentFile().getName());
			return migratedFiles;
		}
		migrationParameters.setProperty("outputpath",
				outputFile.getAbsolutePath());
		
		// build the migration parameters and add in the settings from configuration
		execParams = new String[migrationParameters.size() + 1
				+ properties.size()];
		// Slot 0 holds the executable and the settings follow from index 1, each as "key=value"
		// wrapped in double quotes.
		execParams[0] = exePath;
		int index = 1;
		for (Object key : migrationParameters.keySet()) {
			if (!key.toString().equals("exepath")) {
				execParams[index++] = "\"" + key.toString() + "="
						+ migrationParameters.getProperty(key.toString()) + "\"";
			}
		}
		// Configured properties come after the fixed settings, so a key present in both is passed
		// twice with the configured value last.
		if (properties.size() != 0) {
			for (Object key : properties.keySet()) {
				execParams[index++] = "\"" + key.toString() + "="
						+ properties.getProperty(key.toString()) + "\"";
			}
		}
		
		// Get all files in output folder prior to migration to allow detection
		// of additional files
		File[] currentfiles = outputFile.getParentFile().listFiles();
		
		// Call the stellent core libraries
		try {
			// Only a positive return code is treated as a converter failure; zero or a negative
			// code goes on to collect the output.
			int ret = run();
			if (ret > 0) {
				errorWriter.error(ErrorCodes.SDB_STLLM_5.toString(),
						"Error Code: " + Integer.toString(ret), "", new Object[]{Integer.toString(ret)});
				return migratedFiles;
			}
			// The main XML result keeps the input's working path, so it lands at the same relative
			// place as its source.
			TypeFile xmlFile = new TypeFile();
			xmlFile.setFileName(outputFile.getName());
			xmlFile.setWorkingPath(FilenameUtils.normalize(inputTypeFile
					.getWorkingPath()));
			// Files in the output folder that were not in the earlier listing are returned as
			// extra outputs.
			migratedFiles = getAdditionalFiles(outputFile.getParentFile(),
					currentfiles, outputFile.getName());
			// Inserting at index 0 keeps the main XML file first, ahead of any extra files.
			migratedFiles.getFile().add(0, xmlFile);
			// populate the return results
			migratedFiles = populateFileDetails(migratedFiles, FilenameUtils.normalize(inputTypeFile
					.getWorkingPath()), outputLocationPath, inputFiles);
			
		} catch (Exception e) {
			// Any exception from the run or from collecting results is logged and written as an
			// export failure for this file.
			log.error(e.getMessage());
			String exportTarget = "XML";
			errorWriter.error(ErrorCodes.SDB_STLLM_6.toString(), "Failed to export file "
					+ inputFile.getName() + " to " + exportTarget, "", new Object[]{inputFile.getName(), exportTarget});
		}

		// After a caught exception this may be empty or only partly filled, depending on how far
		// the steps got.
		return migratedFiles;
	}

}
