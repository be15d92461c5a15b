/*
 * Copies the Manifestation entries under XIP/DeliverableUnits from a pre-migration XIP into a copy
 * of the post-migration XIP. start reads and checks the parameters, then calls
 * updateManifestations. That method parses the pre-migration file into a set and deactivates those
 * entries when the source and target ids are equal. It then streams the post-migration file to the
 * output path with the set inserted under DeliverableUnits, and runs a second pass for the
 * pre-migration File entries when addOrigFilesToOutput is set. One set object flows through every
 * step, so edits made by the deactivation step are what gets written.
 */
package com.valmera.sdb.core.tools.migration;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.EntityExtractorHandler;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XIPInserter;
import com.valmera.sdb.core.utilities.XIPInsertionHandler;
import com.valmera.sdb.core.utilities.XIPParseException;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

public class UpdateManifestations extends AbstractJobQueueProcess implements JobQueueServiceCommand {

	public String getDescription() {
		return "update.manifestations.job.description";
	}

	@Override
	public String getName() {
		return "Update Manifestations";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Off unless a caller sets it before start. When on, the output also receives the
	 * pre-migration File entries, at the cost of a second parse of the input and a full rewrite of
	 * the output file.
	 */
	private boolean addOrigFilesToOutput = false;

	public void setAddOrigFilesToOutput(boolean addOrigFilesToOutput) {
		this.addOrigFilesToOutput = addOrigFilesToOutput;
	}

	/**
	 * Start the job
	 * 
	 * @param requestInputs
	 *            Input parameters
	 * @return true for job success, false for failure
	 * @throws Exception
	 *             for unexpected failures
	 */
	public boolean start(ProcessInputs requestInputs) throws Exception {
		// Every exception from the steps below, including parse and I/O failures, is logged and
		// turned into a false result, so callers see failure only as false.
		try {
			ErrorWriter errorWriter = requestInputs.getErrorWriter();

			String preMigFile = requestInputs.getParameter("MIGInputFile");
			String postMigFile = requestInputs.getParameter("MIGOutputFile");
			String outputXIP = requestInputs.getParameter("XMLOutputFile");
			
			String pathwayType = requestInputs.getParameter("MigrationPathwayRole");

			String sourceManifestationType = requestInputs.getParameter("sourceManifestationId");
			String targetManifestationType = requestInputs.getParameter("targetManifestationId");

			// Long.decode accepts decimal, "0x" or "#" hex and leading-zero octal, so "0x10" gives
			// 16. A missing or malformed id throws here, before the file checks run, and the catch
			// below turns that into false.
			Long sourceManifestationId = Long.decode(sourceManifestationType);
			Long targetManifestationId = Long.decode(targetManifestationType);

			// Each missing path is reported under the same code with the parameter name as its
			// argument, and the job stops at the first one found.
			if (preMigFile == null) {
				errorWriter.error(ErrorCodes.SDB_UMIG_01.name(), "Parameter MIGInputFile not specified", null,
						new Object[] { "MIGInputFile" });
				return false;
			}
			if (postMigFile == null) {
				errorWriter.error(ErrorCodes.SDB_UMIG_01.name(), "Parameter MIGOutputFile not specified", null,
						new Object[] { "MIGOutputFile" });
				return false;
			}
			if (outputXIP == null) {
				errorWriter.error(ErrorCodes.SDB_UMIG_01.name(), "Parameter XMLOutputFile not specified", null,
						new Object[] { "XMLOutputFile" });
				return false;
			}

			updateManifestations(preMigFile, postMigFile, outputXIP, errorWriter, pathwayType, sourceManifestationId,
					targetManifestationId);

			return true;
		} catch (Exception e) {
			log.error("Unknown error aborted " + getName(), e);
			return false;
		}
	}

	/**
	 * Given a pre and post migration XIP, copy the manifestations to the post
	 * migration XIP
	 * 
	 * @param preMigFile
	 *            The path to the pre-migration XIP
	 * @param postMigFile
	 *            The path to the post-migration XIP
	 * @param outputXIP
	 *            The path to the output XIP
	 * @param errorWriter
	 *            An error writer
	 * @param pathwayRole
	 * @param sourceManifestationId
	 * @param targetManifestationId
	 * @throws Exception
	 *             if anything goes wrong
	 */
	protected void updateManifestations(String preMigFile, String postMigFile, String outputXIP,
			ErrorWriter errorWriter, String pathwayRole, Long sourceManifestationId, Long targetManifestationId)
			throws Exception {

		// Entities are read back from this extractor after parse returns; the StaxXIPHelper only
		// drives it while streaming the file.
		EntityExtractorHandler<TypeManifestation> manifestationExtractor = new EntityExtractorHandler<TypeManifestation>(
				TypeManifestation.class, "XIP/DeliverableUnits/Manifestation");

		StaxXIPHelper<TypeManifestation> parser = new StaxXIPHelper<TypeManifestation>(manifestationExtractor);

		FileInputStream inputStream = null;

		//Extract all pre-migration manifestations
		try {
			inputStream = new FileInputStream(preMigFile);
			parser.parse(inputStream);
		} finally {
			// Closing in finally releases the file even when parsing throws; the exception still
			// reaches start.
			CloseUtils.close(inputStream);
		}
		// This set instance is edited in place by the deactivation step and then handed to the
		// insertion handler, so the output reflects those edits. When the source and target ids
		// differ, it is inserted unchanged.
		Set<TypeManifestation> manifestations = manifestationExtractor.getEntities();

		//Set all of the pre-migration manifestations to non-active
		if (sourceManifestationId.equals(targetManifestationId)) {
			//In place migration
			updateManifestations(manifestations, sourceManifestationId, errorWriter);

		}

		//Add the pre-migration manifestations to the post-migration XIP
		insertManifestations(manifestations, postMigFile, outputXIP);

		// The file pass reads outputXIP as its input, so it has to run after insertManifestations
		// has written that file.
		if (addOrigFilesToOutput) {
			addFileEntites(preMigFile, manifestations, outputXIP);
		}
	}

	/**
	 * Rewrites outputXIP with the pre-migration File entries inserted under XIP/Files. It extracts
	 * those entries from preMigFile, streams outputXIP into a sibling copy that includes them, and
	 * then moves the copy back over outputXIP.
	 */
	public void addFileEntites(String preMigFile, Set<TypeManifestation> manifestations, String outputXIP)
			throws Exception {
		EntityExtractorHandler<TypeFile> fileExtractor = new EntityExtractorHandler<TypeFile>(TypeFile.class,
				"XIP/Files/File");

		StaxXIPHelper<TypeFile> parser = new StaxXIPHelper<TypeFile>(fileExtractor);

		FileInputStream inputStream = null;

		//Extract all pre-migration files
		try {
			inputStream = new FileInputStream(preMigFile);
			parser.parse(inputStream);
		} finally {
			CloseUtils.close(inputStream);
		}
		Set<TypeFile> files = fileExtractor.getEntities();
		FileInsertionHandler handler = new FileInsertionHandler(files);

		// For an output of out.xml the copy is out.xml-withfiles.xml in the same directory, so the
		// final rename stays within one directory.
		String outputFile = outputXIP + "-withfiles.xml";

		//Add all of the pre-migration files to the XIP
		inputStream = null;
		FileOutputStream outputStream = null;
		try {
			// Reading and writing need different files, because FileOutputStream truncates its
			// target on open; that is why the copy gets its own name.
			inputStream = new FileInputStream(outputXIP);
			outputStream = new FileOutputStream(outputFile);
			XIPInserter inserter = new XIPInserter(inputStream, outputStream, handler);
			inserter.parse();
		} finally {
			CloseUtils.close(inputStream);
			CloseUtils.close(outputStream);
		}

		// Deleting the old output first clears the name that the merged copy is renamed to.
		File xip = new File(outputXIP);
		xip.delete();

		File newXip = new File(outputFile);
		newXip.renameTo(new File(outputXIP));
	}

	/**
	 * Marks the pre-migrated manifestations inactive. Manifestations that were
	 * already inactive are reported and dropped from the set.
	 * 
	 * @param manifestations
	 * @param sourceManifestationId
	 * @param errorWriter
	 */
	private void updateManifestations(Set<TypeManifestation> manifestations, Long sourceManifestationId,
			ErrorWriter errorWriter) {
		// Inactive entries are collected here and removed after the loop, because removing from
		// the set while iterating it would make the for-each iterator throw
		// ConcurrentModificationException.
		Set<TypeManifestation> manifestationsToRemove = new HashSet<TypeManifestation>();
		for (TypeManifestation manifestation : manifestations) {

			//Make sure the source manifestations match our expected manifestation type
			if (manifestation.getTypeRef() != sourceManifestationId.longValue()) {
				// A type mismatch is reported with the manifestation ref and ends the loop at
				// once. Entries already visited keep their changes, later ones are left as parsed,
				// and the method returns normally, so insertion still goes ahead.
				errorWriter.error(ErrorCodes.SDB_UMIG_02.name(), "Source manifestation type mismatch",
						manifestation.getManifestationRef());
				break;
			}

			// Example: an active entry with status SAME ends inactive with status CHANGED, while
			// an active entry with any other status only loses its active flag.
			if (manifestation.isActive()) {
				//Change manifestation to inactive
				manifestation.setActive(false);
				if (manifestation.getStatus().equals(TypeStatus.SAME)) {
					//Only manifestations with the SAME status are marked as changed
					manifestation.setStatus(TypeStatus.CHANGED);
				}

			} else {
				//Migration should only work on active manifestations
				errorWriter.error(ErrorCodes.SDB_UMIG_02.name(),
						"Pre migrated manifestation was inactive. ManifestationRef: "
								+ manifestation.getManifestationRef(),
						null, new Object[] { manifestation.getManifestationRef() });

				// Removed entries are left out of the output XIP entirely; they are not written
				// even as inactive.
				manifestationsToRemove.add(manifestation);
			}
		}
		// Afterwards the set holds the entries just deactivated, plus any left unvisited after a
		// mismatch.
		manifestations.removeAll(manifestationsToRemove);
	}

	/**
	 * Streams postMigFile into outputXIP through XIPInserter, which takes the parent path and the
	 * new elements from the handler. outputXIP is created or truncated, and both streams are
	 * closed whichever way parse ends.
	 */
	private void insertManifestations(Set<TypeManifestation> manifestations, String postMigFile, String outputXIP)
			throws Exception {
		ManifestationInsertionHandler handler = new ManifestationInsertionHandler(manifestations);

		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;

		try {
			inputStream = new FileInputStream(postMigFile);
			outputStream = new FileOutputStream(outputXIP);
			XIPInserter inserter = new XIPInserter(inputStream, outputStream, handler);
			inserter.parse();
		} finally {
			CloseUtils.close(inputStream);
			CloseUtils.close(outputStream);
		}
	}

	/**
	 * The insertion handler for manifestations
	 */
	private static class ManifestationInsertionHandler implements XIPInsertionHandler<TypeManifestation> {

		/**
		 * Held by reference, so entries are printed in the set's own iteration order.
		 */
		Set<TypeManifestation> manifestations;

		public ManifestationInsertionHandler(Set<TypeManifestation> manifestations) {
			this.manifestations = manifestations;
		}

		@Override
		public Set<String> getElementsAfter() {
			return new HashSet<String>();
		}

		@Override
		public String[] getParentElement() {
			// Splitting gives {"XIP", "DeliverableUnits"}, the element path that the inserted
			// Manifestation elements go under.
			return "XIP/DeliverableUnits".split("/");
		}

		@Override
		public void writeXML(XIPPrinter<TypeManifestation> xipPrinter) throws XIPParseException {
			// Each entry is written as a Manifestation element. The first print failure is wrapped
			// in XIPParseException and stops the loop, so later entries are not written.
			for (TypeManifestation manifestation : manifestations) {
				try {
					xipPrinter.print(manifestation, "Manifestation");
				} catch (Exception e) {
					throw new XIPParseException("Cannot print manifestation to output file", e);
				}
			}
		}
	}

	/**
	 * Counterpart of the manifestation handler for File elements, used by addFileEntites to insert
	 * the pre-migration files.
	 */
	private static class FileInsertionHandler implements XIPInsertionHandler<TypeFile> {

		Set<TypeFile> files;

		public FileInsertionHandler(Set<TypeFile> files) {
			this.files = files;
		}

		@Override
		public void writeXML(XIPPrinter<TypeFile> typeFileXIPPrinter) throws XIPParseException {
			for (TypeFile file : files) {
				try {
					typeFileXIPPrinter.print(file, "File");
				} catch (Exception e) {
					throw new XIPParseException("Cannot print File to output file", e);
				}
			}

		}

		@Override
		public String[] getParentElement() {
			// Splitting gives {"XIP", "Files"}.
			return "XIP/Files".split("/");
		}

		@Override
		public Set<String> getElementsAfter() {
			return new HashSet<String>();
		}

	}

}
