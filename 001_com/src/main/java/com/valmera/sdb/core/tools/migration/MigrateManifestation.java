/*
 * Runs a job-queue process that migrates the manifestations named in an input XIP. It checks the
 * input, builds an output XIP from the parsed deliverable units and source manifestations, and
 * copies their files into the output location. It then gives each source manifestation a new
 * reference and applies every transformation unit through the component migration, which refreshes
 * the component and file caches on disk. From those caches it rebuilds the component
 * manifestations and new files, saves the XIP to the work area and runs a CHR1 job on it before
 * removing the cache directories. start depends on both setters having been called first.
 */
package com.valmera.sdb.core.tools.migration;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.components.ComponentMigration;
import com.valmera.sdb.core.tools.migration.components.MigrationEntities;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeDeliverableUnits;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.TypeIngestedFileSets;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;
import com.valmera.sdb.core.xip.TypeMigrationPathwayRef;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.TypeTransformationUnit;
import com.valmera.sdb.core.xip.TypeTransformations;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

public class MigrateManifestation extends AbstractJobQueueProcess implements
		JobQueueServiceCommand {

	/**
	 * Supplies the new manifestation references given to every source manifestation in start; it
	 * must be injected before start runs.
	 */
	private ReferenceGenerator referenceGenerator;
	/**
	 * Does the actual per-component migration for each transformation unit; it receives this
	 * process's queue just before each call.
	 */
	private ComponentMigration componentMigration;

	/**
	 * Every key below is this tag plus a suffix, so MIGRATION_ACTION is "MIGRATION-Action" and
	 * MIGRATION_RELATIVEPATH is "MIGRATION-RelPath".
	 */
	public static final String MIGRATION_TAG = "MIGRATION-";
	public static final String MIGRATION_ACTION = MIGRATION_TAG + "Action";
	public static final String MIGRATION_PATH = MIGRATION_TAG + "FilePath";
	public static final String MIGRATION_NAME = MIGRATION_TAG + "FileName";
	public static final String MIGRATION_RELATIVEPATH = MIGRATION_TAG
			+ "RelPath";

	public MigrateManifestation() {
	}

	@Override
	public String getName() {
		return "Migrate Manifestations";
	}

	@Override
	public String getVersion() {
		return "1.1";
	}

	public String getDescription() {
		return "migrate.manifestation.job.description";
	}

	public void setReferenceGenerator(ReferenceGenerator referenceGenerator) {
		this.referenceGenerator = referenceGenerator;
	}

	public void setComponentMigration(ComponentMigration componentMigration) {
		this.componentMigration = componentMigration;
	}

	/**
	 * Runs the whole migration in five reported steps (0 to 4 of 5). It returns false on any
	 * reported precondition failure, on cancellation, or on any exception, which is logged here
	 * rather than thrown. A missing XMLInputFile is caught before any progress is reported.
	 */
	public boolean start(ProcessInputs requestInputs) throws Exception {

		try {

			File xipFile = new File(requestInputs.getParameter("XMLInputFile"));
			if (!xipFile.exists()) {
				requestInputs.getErrorWriter().error(
						ErrorCodes.SDB_MIGM_14.name(),
						"XMLInputFile does not exist", null);
				return false;
			}

			updatePercentComplete(requestInputs.getJobId(), 0, 5,
					"Initialising migration");

			MigrationHelper helper = new MigrationHelper(requestInputs);
			// A false result from parse means the helper has already dealt with the failure, so
			// the job simply stops.
			if (!helper.parse(this)) {
				return false;
			}

			// Null means the transformation units did not share exactly one pathway type,
			// including the case of no pathways at all.
			String currentPathwayType = validatePathwayTypes(helper);
			if (currentPathwayType == null) {
				String errorMessage = "Multiple migration pathway types encountered.";
				log.error(errorMessage);
				requestInputs.getErrorWriter().error(
						ErrorCodes.SDB_MIGM_13.name(), errorMessage, "");
				return false;
			}

			saveResponseParameter("MigrationPathwayRole", currentPathwayType,
					requestInputs.getJobId());

			// The output XIP is built before the references are changed below, but it holds the
			// same manifestation objects, so the new references still reach it.
			XIP outputXIP = createOutputXIP(helper);

			updatePercentComplete(requestInputs.getJobId(), 1, 5,
					"Copying manifestation files to "
							+ requestInputs
									.getParameter("OutputLocationPath"));

			// Get the file cache directory
			File fileCacheDir = new File(
					requestInputs
							.getJobParameters()
							.getProperty("FileCacheDirectory"));

			for (TypeManifestation manifestation : helper
					.getSourceManifestations()) {
				for (TypeManifestationFile manifestationFile : manifestation
						.getManifestationFile()) {
					copyManifestationFile(fileCacheDir, manifestationFile,
							requestInputs);
				}
			}

			// Files that no transformation unit migrates are copied too, so the output location
			// holds a complete set.
			for (String fileRef : helper.getUnmigratedFileRefs()) {
				copyFile(fileCacheDir, fileRef, requestInputs);
			}

			// Get the ManifestationRel reference, if one was submitted as a job
			// parameter
			Long manifestationRelRef = getManifestationRelRef(requestInputs);

			// Map each manifestation by its old guid, since the transformation
			// units refer to the source manifestation by that guid. The
			// manifestation itself gets a new guid here.
			Map<String, TypeManifestation> manifestationRefs = new HashMap<String, TypeManifestation>();
			// Copying has already happened above because copyFile works from file references,
			// which do not change here.
			for (TypeManifestation manifestation : helper
					.getSourceManifestations()) {
				String oldManifestationRef = manifestation
						.getManifestationRef();
				manifestation.setManifestationRef(referenceGenerator
						.getNextReference());
				manifestationRefs.put(oldManifestationRef, manifestation);

				// Set the new manifestation rel ref for the migrated
				// manifestations.
				if (manifestationRelRef != null) {
					manifestation
							.setManifestationRelRef(manifestationRelRef);
				}

			}

			// Counts the units applied so far and is used only as the progress numerator inside
			// applyTransformationUnit.
			Integer transformationCount = 0;
			// The IngestedFileSetRef guid shared by all new items in the
			// output xip and by all of the transformation units.
			String ingestedFileSetRef = requestInputs
					.getParameter("IngestedFileSetRef");

			// Each unit is applied in key order of the helper's map. Once the job is cancelled,
			// each remaining call returns at once, and the check below then ends the job.
			for (String transRef : helper.getTransformationUnits().keySet()) {
				applyTransformationUnit(outputXIP, requestInputs,
						transformationCount, helper, transRef,
						manifestationRefs, ingestedFileSetRef);
				transformationCount++;
			}

			if (isCancelled(requestInputs.getJobId())) {
				return false;
			}

			updatePercentComplete(requestInputs.getJobId(), 2, 5,
					"Updating manifestation");
			// Lists every transformation unit key, so all of them are covered by the one new
			// ingested file set.
			addNewIngestedFileSet(outputXIP, ingestedFileSetRef,
					helper.getTransformationUnits().keySet());

			File componentCacheDir = new File(
					requestInputs
							.getJobParameters()
							.getProperty("ComponentCacheDirectory"));

			String targetManifestationType = requestInputs
					.getParameter("targetManifestationId");

			// Make sure all component manifestations link correctly back to
			// files in the output XIP.
			for (TypeManifestation manifestation : outputXIP
					.getDeliverableUnits().getManifestation()) {
				// Replace component manifestations with the latest cached
				// versions, where found
				updateComponentManifestations(manifestation, componentCacheDir);

				// Add the necessary manifestation files
				addComponentManifestationFiles(manifestation, fileCacheDir);
				addNewFilesToXIP(outputXIP, manifestation, ingestedFileSetRef,
						fileCacheDir);

				// Update the manifestation type of the manifestation if a
				// manifestation type has been specified as a param
				if (targetManifestationType != null) {
					// Long.decode also accepts hex and octal forms, so "0x10" becomes 16 and "010"
					// becomes 8. A value it cannot parse throws, and the catch below turns that
					// into a false result.
					manifestation.setTypeRef(Long
							.decode(targetManifestationType));
				}

			}

			updatePercentComplete(requestInputs.getJobId(), 3, 5,
					"Saving xip file");
			File migratedXIPFile = saveXIPFile(requestInputs, outputXIP);

			updatePercentComplete(requestInputs.getJobId(), 4, 5,
					"Characterising output");
			characteriseMigratedXIP(requestInputs, migratedXIPFile);

			saveResponseParameter("MigratedFileSipRoot",
					requestInputs.getParameter("OutputLocationPath"),
					requestInputs.getJobId());

			// File.delete removes a directory only when it is empty. A directory that still holds
			// cache entries stays, and the returned flag is ignored.
			componentCacheDir.delete();
			fileCacheDir.delete();

		} catch (Exception e) {
			log.error("Error aborted the migration process: " + e.getMessage(),
					e);
			return false;
		}

		return true;
	}

	/**
	 * Returns null when the parameter is absent or is not a valid long. The manifestations then
	 * keep their existing rel ref.
	 */
	private Long getManifestationRelRef(ProcessInputs requestInputs) {
		String manifestationRelRefString = requestInputs.getJobParameters()
				.getProperty("ManifestationRelRef");
		Long manifestationRelRef = null;
		if (manifestationRelRefString != null) {
			try {
				manifestationRelRef = Long.parseLong(manifestationRelRefString);
			} catch (NumberFormatException e) {
				log.error("Error parsing manifestation rel ref string");
			}
		}
		return manifestationRelRef;
	}

	/**
	 * Replaces each component manifestation that has a cached version with that cached copy under
	 * a fresh random reference. Components with no cache entry stay as they are.
	 */
	private void updateComponentManifestations(TypeManifestation manifestation,
			File componentCacheDir) throws Exception {
		Map<TypeComponentManifestation, TypeComponentManifestation> manifestationsToReplace = new HashMap<TypeComponentManifestation, TypeComponentManifestation>();
		for (TypeComponentManifestation componentManifestation : manifestation
				.getComponentManifestation()) {
			UUID componentRef = UUID.fromString(componentManifestation
					.getComponentManifestationRef());
			// A malformed reference makes UUID.fromString throw, which aborts the whole migration
			// through start's catch.
			TypeComponentManifestation latestComponent = XIPComponentManifestationCache
					.getComponentManifestation(componentCacheDir, componentRef);
			if (latestComponent != null) {
				latestComponent.setComponentManifestationRef(UUID
						.randomUUID().toString());
				manifestationsToReplace.put(componentManifestation,
						latestComponent);
			}
		}
		// The replacements are collected first and applied afterwards, because removing from the
		// list while looping over it would break the iteration. Each replacement is appended at
		// the end, so the list order can change.
		for (Map.Entry<TypeComponentManifestation, TypeComponentManifestation> entry : manifestationsToReplace
				.entrySet()) {
			TypeComponentManifestation component = entry.getKey();
			TypeComponentManifestation replacementComponent = entry.getValue();
			manifestation.getComponentManifestation().remove(component);
			manifestation.getComponentManifestation().add(
					replacementComponent);
		}
	}

	/**
	 * The set removes duplicates, so a reference that appears as both a file ref and a master file
	 * ref, or in several components, yields only one manifestation file.
	 */
	private void addComponentManifestationFiles(TypeManifestation manifestation,
			File cacheDir) throws Exception {
		Set<String> fileRefs = new HashSet<String>();
		for (TypeComponentManifestation componentManifestation : manifestation
				.getComponentManifestation()) {
			fileRefs.addAll(componentManifestation.getFileRef());
			fileRefs.addAll(componentManifestation.getMasterFileRef());
		}
		for (String fileRef : fileRefs) {
			addComponentManifestationFile(manifestation, cacheDir, fileRef);
		}
	}

	/**
	 * A reference missing from the file cache is only logged, so the manifestation gets no entry
	 * for it and the migration carries on.
	 */
	private void addComponentManifestationFile(TypeManifestation manifestation,
			File cacheDir, String fileRef) throws Exception {
		TypeFile file = XIPFileCache.getFile(cacheDir, fileRef);
		if (file == null) {
			log.error("Could not find component file with ref " + fileRef
					+ " in cache directory");
		} else {
			TypeManifestationFile mf = new TypeManifestationFile();
			mf.setFileRef(fileRef);
			mf.setPath(FilenameUtils.normalize(file.getWorkingPath()));
			mf.setStatus(TypeStatus.NEW);
			manifestation.getManifestationFile().add(mf);

		}
	}

	/**
	 * Marks every manifestation file NEW, but copies into the output XIP only those cached files
	 * whose own status is NEW, tagging each with the shared ingested file set ref. Any failure to
	 * read one file is logged and the loop moves on to the next.
	 */
	private void addNewFilesToXIP(XIP outputXIP,
			TypeManifestation manifestation, String ingestedFileSetRef,
			File fileCacheDir) throws Exception {
		for (TypeManifestationFile mf : manifestation.getManifestationFile()) {
			mf.setStatus(TypeStatus.NEW);

			String fileRef = mf.getFileRef();

			try {
				TypeFile file = XIPFileCache.getFile(fileCacheDir, fileRef);

				if (file.getStatus().equals(TypeStatus.NEW)) {
					file.setIngestedFileSetRef(ingestedFileSetRef);

					// Add the new file to the output xip
					outputXIP.getFiles().getFile().add(file);
				}
			} catch (Exception e) {
				// file could not be read from the cache
				log.error("Could not read file with ref " + fileRef
						+ " from cache directory", e);
			}
		}
	}

	private void copyManifestationFile(File fileCacheDir,
			TypeManifestationFile manifestationFile, ProcessInputs requestInputs)
			throws Exception {
		String fileRef = manifestationFile.getFileRef();
		copyFile(fileCacheDir, fileRef, requestInputs);
	}

	/**
	 * Copies one file from FileLocationPath to OutputLocationPath, keeping its working path
	 * beneath each root; only extant files are handled. For example, working path "a/./b" is
	 * normalised to "a/b", so file "x.txt" goes to "<output>/a/b/x.txt". A file that already
	 * exists at the target is left as it is. A missing source is reported through the error writer
	 * without throwing.
	 */
	private void copyFile(File fileCacheDir, String fileRef,
			ProcessInputs requestInputs) throws Exception {
		TypeFile file = XIPFileCache.getFile(fileCacheDir, fileRef);

		if (file.isExtant()) // if it's an actual obj then copy
		{
			String workingPath = "";
			// A null working path leaves the empty string, so the file goes straight under the
			// root directory.
			if (file.getWorkingPath() != null) {
				workingPath = FilenameUtils.normalize(file.getWorkingPath());
			}
			File outputPathfile = new File(
					requestInputs.getParameter("OutputLocationPath"),
					workingPath); // path rel to output location
			outputPathfile = new File(outputPathfile, file.getFileName()); // add
																			// file
																			// name
			if (!outputPathfile.exists()) {
				File inputPathfile = new File(
						requestInputs.getParameter("FileLocationPath"),
						workingPath); // path rel to input location
				inputPathfile = new File(inputPathfile, file.getFileName()); // add
																				// file
																				// name
				if (!inputPathfile.exists()) // file doesn't exist
				{
					requestInputs
							.getErrorWriter()
							.error(ErrorCodes.SDB_MIGM_12.name(),
									"File does not exists",
									inputPathfile.getAbsolutePath());
				}
				else {
					if (!outputPathfile.getParentFile().exists()) {
						outputPathfile.getParentFile().mkdirs();
					}

					if (inputPathfile.isFile()) // copy file
					{
						FileUtilities.copyFile(inputPathfile, outputPathfile);
					}
					// A directory entry is recreated as an empty directory rather than copied.
					if (inputPathfile.isDirectory()) // make new directory
					{
						outputPathfile.mkdirs();
					}
				}
			}
			else // file exists in output location
			{
				if (log.isDebugEnabled()) {
					log.error("File " + outputPathfile.getAbsolutePath()
							+ " exists");
				}

			}
		}
	}

	/**
	 * Checks each precondition in turn: at least one pathway, a source manifestation found under
	 * its old reference, a component cache parameter, and a cached component. Each failure is sent
	 * to the error writer and then thrown, which start turns into a false result. On success it
	 * migrates the component and writes the results back to both caches.
	 */
	private void applyTransformationUnit(XIP outputXIP,
			ProcessInputs requestInputs, Integer transformationCount,
			MigrationHelper helper, String transRefGuid,
			Map<String, TypeManifestation> manifestationRefs,
			String ingestedFileSetRef) throws Exception {
		// An interrupted pause check is only logged, and the unit is still applied.
		try {
			checkForPause(requestInputs.getJobId());
		} catch (InterruptedException e) {
			log.error("Error checking for pause in job "
					+ requestInputs.getJobId() + ": " + getName() + " v."
					+ getVersion());
		}

		if (isCancelled(requestInputs.getJobId())) {
			return;
		}
		TypeTransformationUnit transformationUnit = helper
				.getTransformationUnits().get(transRefGuid);
		List<TypeMigrationPathwayRef> definedPathways = transformationUnit
				.getMigrationPathwayRefs();
		if (definedPathways.size() < 1) {
			String errorMessage = "Preservation Plan should have at least 1 pathway defined for a transformation unit: "
					+ transRefGuid;
			requestInputs.getErrorWriter().error(
					ErrorCodes.SDB_MIGM_07.name(),
					errorMessage,
					requestInputs.getParameter("XMLInputFile"),
					new Object[] { transRefGuid });
			throw new Exception(errorMessage);
		}

		UUID componentManifestationRef = UUID
				.fromString(transformationUnit
						.getSourceComponentManifestationRef());
		String manifestationRef = transformationUnit.getSourceManifestationRef();

		// The key is the manifestation's old reference, which is why start built this map before
		// the references were replaced.
		TypeManifestation manifestationToMigrate = manifestationRefs
				.get(manifestationRef);
		if (manifestationToMigrate == null) {
			String errorMessage = "The transformation source manifestation is inconsistent";
			requestInputs.getErrorWriter().error(
					ErrorCodes.SDB_MIGM_09.name(), errorMessage,
					requestInputs.getParameter("XMLInputFile"));
			throw new Exception(errorMessage);
		}

		String componentCacheProperty = requestInputs
				.getJobParameters()
				.getProperty("ComponentCacheDirectory");
		if (componentCacheProperty == null) {
			requestInputs.getErrorWriter().error(
					ErrorCodes.SDB_MIGM_11.name(),
					"The XIP component cache parameter is null",
					requestInputs.getParameter("XMLInputFile"));
			throw new Exception("The XIP component cache parameter is null");
		}
		File compManifestationCache = new File(componentCacheProperty);

		if (log.isDebugEnabled()) {
			log.debug("Cache folder id: "
					+ compManifestationCache.getAbsolutePath());
		}

		TypeComponentManifestation componentManifestation = XIPComponentManifestationCache
				.getComponentManifestation(compManifestationCache,
						componentManifestationRef);
		if (componentManifestation == null) {
			String errorMessage = "component manifestation not found: "
					+ componentManifestationRef.toString();
			requestInputs.getErrorWriter().error(
					ErrorCodes.SDB_MIGM_11.name(),
					errorMessage,
					requestInputs.getParameter("XMLInputFile"),
					new Object[] { componentManifestationRef.toString() });
			throw new Exception(errorMessage);
		}

		// Clear any existing measurements before migrating
		componentManifestation.getMeasurement().clear();
		// Actual migration now begins:
		String message = "Migrating component type: "
				+ componentManifestation.getComponentManifestationType();
		// Progress here counts units rather than the five steps, so the third of ten units reports
		// 2 of 10.
		updatePercentComplete(requestInputs.getJobId(), transformationCount,
				helper.getTransformationUnits().size(), message);
		componentMigration.setProcessQueue(this.processQueue);
		MigrationEntities entities = componentMigration.migrateComponent(
				requestInputs, manifestationToMigrate, componentManifestation,
				transformationUnit, helper.getMigrationPathways(),
				ingestedFileSetRef);

		// Unregister the component manifestation from the plan and update
		// the caches with the migrated entities
		helper.getComponentManifestations().remove(
				componentManifestation.getComponentManifestationRef());
		XIPComponentManifestationCache.cacheComponentManifestation(
				compManifestationCache, entities.getComponentManifestation());

		for (TypeFile file : entities.getTypeFiles().getFile()) {
			XIPFileCache.setFile(new File(
					requestInputs
							.getJobParameters()
							.getProperty("FileCacheDirectory")),
					file);
		}

		outputXIP.getTransformations().getTransformationUnit()
				.add(transformationUnit);
	}

	/**
	 * Writes the XIP to the work area under the output file's name plus "-CHR1-Input.xml", so
	 * "/x/out.xml" gives "out.xml-CHR1-Input.xml". The debug lines report used heap in megabytes,
	 * that is total minus free divided by 1048576.
	 */
	private File saveXIPFile(ProcessInputs requestInputs, XIP outputXIP)
			throws Exception {
		StringBuilder fileName = new StringBuilder();
		fileName.append(new File(requestInputs.getParameter("XMLOutputFile"))
				.getName());
		fileName.append("-CHR1-Input.xml");
		File migratedXIPFile = new File(requestInputs.getWorkArea(),
				fileName.toString());
		if (log.isDebugEnabled()) {
			log.debug("Saving xip file: "
					+ Double.toString((Runtime.getRuntime().totalMemory() - Runtime
							.getRuntime().freeMemory()) / (1024.0 * 1024.0)));
		}

		StaxXIPMarshaller.saveToXIP(outputXIP, migratedXIPFile);

		if (log.isDebugEnabled()) {
			log.debug("Saved xip file: "
					+ Double.toString((Runtime.getRuntime().totalMemory() - Runtime
							.getRuntime().freeMemory()) / (1024.0 * 1024.0)));
		}
		return migratedXIPFile;
	}

	/**
	 * Passes on every request parameter to the CHR1 job but points its input at the saved XIP and
	 * its file location at the migrated output. It waits until that job completes, then deletes
	 * the temporary XIP.
	 */
	private void characteriseMigratedXIP(ProcessInputs requestInputs,
			File migratedXIPFile) {
		// characterise the new xip
		Properties jobProperties = new Properties();
		for (String key : requestInputs.getParameterKeyset()) {
			jobProperties.setProperty(key, requestInputs.getParameter(key));
		}
		jobProperties.setProperty("XMLInputFile",
				migratedXIPFile.getAbsolutePath());
		jobProperties.setProperty("XMLOutputFile",
				requestInputs.getParameter("XMLOutputFile"));
		jobProperties.setProperty("FileLocationPath",
				requestInputs.getParameter("OutputLocationPath"));

		processQueue.startJobForRequestWaitForCompletion("CHR1",
				requestInputs.getJobId(), requestInputs.getErrorWriter(),
				jobProperties);
		migratedXIPFile.delete();
	}

	/**
	 * The new set is marked NEW with type ref 2 and lists the given transformation unit references
	 * in iteration order.
	 */
	private void addNewIngestedFileSet(XIP outputXIP,
			String ingestedFileSetRef,
			Collection<String> transformationUnitRefs) {
		// Add an IngestedFileSet to the output XIP:
		TypeIngestedFileSet ingestedFileSet = new TypeIngestedFileSet();
		ingestedFileSet.setStatus(TypeStatus.NEW);
		ingestedFileSet.setIngestedFileSetTypeRef(2l);
		ingestedFileSet.setIngestedFileSetRef(ingestedFileSetRef);
		for (String transRefGuid : transformationUnitRefs) {
			ingestedFileSet.getTransformationUnitRef().add(transRefGuid);
		}
		outputXIP.getIngestedFileSets().getIngestedFileSet()
				.add(ingestedFileSet);
	}

	/**
	 * Adds the helper's deliverable units and manifestations to the new XIP as the same objects,
	 * so status changes made here also change the helper's lists. The empty transformation, file
	 * and ingested-file-set containers let later code add to them without null checks.
	 */
	private XIP createOutputXIP(MigrationHelper helper) {
		// Create an output XIP holding the input deliverable units and
		// the source manifestations:
		XIP outputXIP = new XIP();

		TypeDeliverableUnits deliverableUnits = new TypeDeliverableUnits();
		List<TypeDeliverableUnit> inputDeliverableUnits = helper
				.getDeliverableUnits();

		deliverableUnits.getDeliverableUnit().addAll(inputDeliverableUnits);
		outputXIP.setDeliverableUnits(deliverableUnits);

		// Set the status of any deliverable unit still SAME to CHANGED
		for (TypeDeliverableUnit du : inputDeliverableUnits) {
			// SAME becomes CHANGED; any other status is left unchanged.
			if (du.getStatus().equals(TypeStatus.SAME)) {
				du.setStatus(TypeStatus.CHANGED);
			}
		}

		deliverableUnits.getManifestation().addAll(
				helper.getSourceManifestations());

		outputXIP.setTransformations(new TypeTransformations());
		outputXIP.setFiles(new TypeFiles());
		outputXIP.setIngestedFileSets(new TypeIngestedFileSets());
		return outputXIP;
	}

	/**
	 * Gathers the distinct pathway types across all units. For example, types A and A give "A",
	 * while A and B, or no pathways at all, give null.
	 */
	private String validatePathwayTypes(MigrationHelper helper) {

		Set<String> pathwayTypes = new HashSet<String>();

		for (TypeTransformationUnit transformationUnit : helper
				.getTransformationUnits().values()) {

			for (TypeMigrationPathwayRef migrationPathway : transformationUnit
					.getMigrationPathwayRefs()) {

				pathwayTypes.add(migrationPathway.getPathwayType());

			}

		}

		if (pathwayTypes.size() != 1) {
			// Abort current migration since
			// there should only be one pathway type per request
			return null;
		} else {
			return pathwayTypes.iterator().next();
		}

	}
}
