/*
 * Checks a migration by comparing pre-migration and post-migration XIP files as a job-queue
 * process. start first reads and checks the two file parameters through ValidateMIG2Parameters,
 * whose getters hold usable values only after validate() has run. It then builds three cache files
 * in the work area and streams the pre-migration file through a StAX helper. The helper hands each
 * transformation unit to DUCValidatorHandler, which reports mismatches to the error writer. The
 * caches are deleted whether or not parsing succeeded.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.validation;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.utilities.XIPMigrationPathwayCache;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The validation module.
 */
public class DUCValidator extends AbstractJobQueueProcess implements JobQueueServiceCommand {

	public String getDescription() {
		return "duc.validator.job.description";
	}

	@Override
	public String getName() {
		return "Validate Migration";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Returns false when a parameter check fails or parsing throws. A failure to delete the caches
	 * is only logged and does not change the result.
	 */
	public boolean start(ProcessInputs requestInputs) {
		ValidateMIG2Parameters parameters = new ValidateMIG2Parameters(requestInputs);
		if (parameters.validate() == false) {
			ErrorWriter errorWriter = requestInputs.getErrorWriter();
			if (errorWriter != null) {
				// The reported code joins two parts, for example "SDB_DUCV_21-SDB_VM2P_02" when an
				// input file is missing.
				errorWriter.error(ErrorCodes.SDB_DUCV_21.name() + "-" + parameters.getErrorCode(), parameters.getErrorMessage(), null, parameters.getErrorMessageArgs());
			}
			log.error(parameters.getErrorMessage());
			return false;
		}
		File workArea = new File(requestInputs.getWorkArea());
		File preMigrationComponentCache = XIPComponentManifestationCache.cacheComponentManifestationEntities(workArea, parameters.getPreMigrationInputFile());
		// The post-migration cache uses the by-component-ref variant, because the handler looks up
		// post components by the pre component's componentRef.
		File postMigrationComponentCache = XIPComponentManifestationCache.cacheComponentManifestationEntitiesByComponentRef(workArea, parameters.getPostMigrationInputFile());
		File migrationPathwayCache = XIPMigrationPathwayCache.cacheMigrationPathwayEntities(workArea, parameters.getPreMigrationInputFile());
		DUCValidatorHandler validationHandler = new DUCValidatorHandler(preMigrationComponentCache, postMigrationComponentCache, migrationPathwayCache, requestInputs.getErrorWriter());
		FileInputStream inputStream = null;
		// Stays true unless opening or parsing the pre-migration file throws.
		boolean parsed = true;
		try {
			inputStream = new FileInputStream(parameters.getPreMigrationInputFile());
			StaxXIPHelper<TypeTransformationUnit> parser = new StaxXIPHelper<TypeTransformationUnit>(validationHandler);
			parser.parse(inputStream);
		} catch (Exception e) {
			log.error("Error parsing component manifestations in files " + parameters.getPreMigrationInputFile() + " and " + parameters.getPostMigrationInputFile(), e);
			if (requestInputs.getErrorWriter() != null) {
				requestInputs.getErrorWriter().error(ErrorCodes.SDB_DUCV_22.name(), ErrorCodes.SDB_DUCV_22.toString(), parameters.getPostMigrationInputFile());
			}
			parsed = false;
		} finally {
			// inputStream is still null here if the FileInputStream constructor threw.
			CloseUtils.close(inputStream);
		}
		// Runs after both a successful and a failed parse. If one delete throws IOException, the
		// deletes after it in this block are skipped.
		try {
			XIPComponentManifestationCache.deleteCacheFiles(preMigrationComponentCache);
			XIPComponentManifestationCache.deleteCacheFiles(postMigrationComponentCache);
			XIPMigrationPathwayCache.deleteCacheFiles(migrationPathwayCache);
		} catch (IOException e) {
			log.error("Error deleting component manifestation cache");
		}
		return parsed;
	}

	/**
	 * Stores the results of the parameter checks and the details of the first check that failed.
	 */
	private static class ValidateMIG2Parameters {

		private final ProcessInputs requestInputs;
		private String errorMessage;
		private String errorCode;
		/**
		 * Stays null until a check fails.
		 */
		private Object[] errorMessageArgs = null;
		private String preInputFile;
		private String postInputFile;

		public ValidateMIG2Parameters(ProcessInputs requestInputs) {
			this.requestInputs = requestInputs;
		}

		/**
		 * Get the request and check all items are valid
		 * 
		 * @return true if no errors identified
		 */
		private boolean validate() {
			// Both names are read before either is checked, so the getters return them even when
			// validation fails.
			preInputFile = requestInputs.getParameter("MIGInputFile");
			postInputFile = requestInputs.getParameter("MIGOutputFile");
			// The input file is checked first. If both files are bad, only the input file's error
			// is recorded.
			if (validateFile("MIGInputFile", preInputFile) == false) {
				return false;
			}
			if (validateFile("MIGOutputFile", postInputFile) == false) {
				return false;
			}
			return true;
		}

		private boolean validateFile(String parameter, String filename) {
			if (filename == null) {
				// For example, a missing "MIGOutputFile" gives code SDB_VM2P_01 with args
				// ["MIGOutputFile"].
				setErrorDetails("SDB_VM2P_01", "Request parameter " + parameter + " not set", new Object[] { parameter });
				return false;
			}
			File file = new File(filename);
			// Only existence is tested, so a path naming a directory also passes.
			if (file.exists() == false) {
				setErrorDetails("SDB_VM2P_02", filename + " does not exist", new Object[] { filename });
				return false;
			}
			return true;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public String getPostMigrationInputFile() {
			return postInputFile;
		}

		public String getPreMigrationInputFile() {
			return preInputFile;
		}

		public Object[] getErrorMessageArgs() {
			return errorMessageArgs;
		}

		public String getErrorCode() {
			return errorCode;
		}

		/**
		 * Each call replaces any earlier error details.
		 */
		private void setErrorDetails(String theErrorCode, String theErrorMessage, Object[] theErrorMessageArgs) {
			errorCode = theErrorCode;
			errorMessage = theErrorMessage;
			errorMessageArgs = theErrorMessageArgs;
		}
	}
}
