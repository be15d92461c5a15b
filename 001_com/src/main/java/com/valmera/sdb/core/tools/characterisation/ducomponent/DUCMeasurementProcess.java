/*
 * Runs one measurement tool over the components of a XIP, either streaming a XIP file into a new
 * file or updating an in-memory XIP in place. Both paths create a fresh handler from the
 * subclass's getHandler class. They wire in the error writer, file lookup, utilities and the
 * component types for the tool bean name, then call setup. Once a handler exists, teardown runs at
 * the end. The streaming path lets the parser drive the handler node by node; the in-memory path
 * builds its own file and component maps and calls measureComponent directly.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.FileRefLookup;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DUCMeasurementProcess implements DUCMeasurementPairing {

	protected Log log = LogFactory.getLog(getClass());
	protected DUComponentUtilities ducUtilities;
	/**
	 * Name passed to the utilities to look up which component types this tool measures.
	 */
	private String toolBeanName;
	

	public void setDucUtilities(DUComponentUtilities ducUtilities) {
		this.ducUtilities = ducUtilities;
	}
	
	public String getToolBeanName() {
		return toolBeanName;
	}
	
	public void setToolBeanName(String toolBeanName) {
		this.toolBeanName = toolBeanName;
	}

	/**
	 * Returns true only when the handler was created and the whole input parsed without an
	 * exception; each failure is reported and gives false instead of throwing. The current output
	 * file is null until nextOutputFile has run, and opening a null output name fails, which ends
	 * in false.
	 */
	public boolean measureComponents(
			DUCharacterisationInfo characterisationInfo, ErrorWriter errorWriter,
			String fileCacheDir, String componentCacheDirName, FileRefLookup fileLookup) {
		
		Class<? extends DUCMeasurementHandler> ducMeasurementHandler = getHandler();
		DUCMeasurementHandler handler = null;
		File componentCacheDir = new File(componentCacheDirName);
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// The streams are opened before the handler is created, so the finally block closes
			// them on every return path.
			inputStream = new FileInputStream(characterisationInfo.getCurrentInputFile());
			outputStream = new FileOutputStream(characterisationInfo.getCurrentOutputFile());
			
			// instantiate and set up measurement handler
			try {
				// Failure is reported as SDB_DUCM_04 and returns false; handler is still null, so
				// no teardown follows.
				handler = ducMeasurementHandler.newInstance();
			} catch (Exception e) {
				log.error("Cannot instantiate DUCMeasurementHandler "
						+ ducMeasurementHandler.getName(), e);
				errorWriter
						.error(ErrorCodes.SDB_DUCM_04.name(),
								"Cannot instantiate DU component measurement handler"
								+ ducMeasurementHandler.getName(),
								null,
								new Object[] { ducMeasurementHandler.getName() });
				return false;
			}
			handler.setErrorWriter(errorWriter);
			handler.setFileCacheDirectory(new File(fileCacheDir));
			handler.setFileLookup(fileLookup);
			handler.setComponentCacheDir(componentCacheDir);
			handler.setParentProcess(this);
			// setup(String) comes after the lookup and error writer are set, since it reads both,
			// and before setup(), so the subclass's own setup runs with the component index
			// already built.
			handler.setup(characterisationInfo.getCurrentInputFile());
			handler.setDuComponentUtilities(ducUtilities);
			handler.setComponentTypesList(ducUtilities.getComponentTypesForMeasurementTool(getToolBeanName()));
			handler.setup();
			
			StaxXIPHelper<TypeComponentManifestation> parser = new StaxXIPHelper<TypeComponentManifestation>(handler);
			parser.parse(inputStream, outputStream);
		} catch (Exception e) {
			log.error(
					"Unknown error measuring deliverable unit components",
					e);
			errorWriter.error(ErrorCodes.SDB_DUCM_02.name(),
					"Unknown error measuring deliverable unit components: " + e.getMessage(),
					characterisationInfo.getCurrentInputFile(),
					new Object[] { e.getMessage() });
			return false;
		} finally {
			CloseUtils.close(inputStream);
			CloseUtils.close(outputStream);
			if (handler != null) {
				// Teardown runs after a failure too, whenever a handler was created.
				handler.teardown();
			}
		}
		
		return true;
	}

	/**
	 * Measures each component manifestation of an in-memory XIP and replaces each manifestation's
	 * list with the results in the same order. An exception is reported with an empty source and
	 * stops the remaining work; manifestations finished before it keep their new lists.
	 */
	public void measureComponents(XIP xip,ErrorWriter errors, FileRefLookup lookup) {
		DUCMeasurementHandler handler = null;
		try {
			Map<String, TypeDeliverableUnitComponent> duComponents = new HashMap<String, TypeDeliverableUnitComponent>();
			Map<String, TypeFile> files = new HashMap<String, TypeFile>();
			for (TypeFile file : xip.getFiles().getFile()) {
				files.put(file.getFileRef(), file);
			}
			
			// Only the first deliverable unit's components are indexed; a XIP with no deliverable
			// unit throws here and is reported as an error.
			for (TypeDeliverableUnitComponent comp : xip.getDeliverableUnits().getDeliverableUnit().get(0).getDeliverableUnitComponent()) {
				duComponents.put(comp.getComponentRef(), comp);
			}
			
			handler = getHandler().newInstance();
			handler.setErrorWriter(errors);
			handler.setDuComponentUtilities(ducUtilities);
			handler.setComponentTypesList(ducUtilities.getComponentTypesForMeasurementTool(getToolBeanName()));
			handler.setFileLookup(lookup);
			handler.setParentProcess(this);
			// No setup(String) runs on this path, so the location path comes straight from the
			// lookup.
			handler.setFileLocationPath(lookup.getFileLocationPath());
			handler.setup();
			
			for (TypeManifestation manif : xip.getDeliverableUnits().getManifestation()) {
				List<TypeComponentManifestation> measuredComponents = new ArrayList<TypeComponentManifestation>();
				for (TypeComponentManifestation compMan : manif.getComponentManifestation()) {
					// Copied so that adding and removing refs leaves the node's own list
					// untouched.
					List<String> componentFileRefs = new ArrayList<String>(compMan.getFileRef());
					// Linking took the master files of the components that link to this one out of
					// its file refs; they are put back here, as DUC2's component cache does.
					for (TypeManifestation linkingManif : xip.getDeliverableUnits().getManifestation()) {
						for (TypeComponentManifestation linking : linkingManif.getComponentManifestation()) {
							// A node counts as linking only if it has file refs of its own and
							// lists this node among its linked refs; every manifestation is
							// scanned for every node, so the cost grows with the square of the
							// node count.
							if (!linking.getFileRef().isEmpty() && linking.getLinkedComponentManifestationRef().contains(compMan.getComponentManifestationRef())) {
								componentFileRefs.addAll(linking.getMasterFileRef());
							}
						}
					}
					List<String> componentMasterFileRefs = compMan.getMasterFileRef();
					// For example own refs [a] plus linked masters [m] with this node's masters
					// [a] leave component refs [m].
					componentFileRefs.removeAll(componentMasterFileRefs);
					
					List<TypeFile> componentFiles = new ArrayList<TypeFile>();
					List<TypeFile> componentMasterFiles = new ArrayList<TypeFile>();
					
					for (String fileRef : componentFileRefs) {
						// A ref with no entry in the file map adds null to the list, where the
						// streaming path would skip it.
						componentFiles.add(files.get(fileRef));
					}
					for (String fileRef : componentMasterFileRefs) {
						componentMasterFiles.add(files.get(fileRef));
					}

					// A component ref that was not indexed passes null as the component.
					TypeComponentManifestation newCM = handler.measureComponent(duComponents.get(compMan.getComponentRef()), compMan, componentMasterFiles, componentFiles);
					if (newCM != null) {
						measuredComponents.add(newCM);
					} else {
						
						log.info("This tool cannot measure this type: " + this.getClass().getSimpleName() + " " + compMan.getComponentManifestationType());
						// Unmeasured nodes are kept as they are so none is lost when the list is
						// rebuilt.
						measuredComponents.add(compMan);
						
						
					}
				}
				// The list is replaced only after the inner loop, so it is not changed while being
				// iterated.
				manif.getComponentManifestation().clear();
				manif.getComponentManifestation().addAll(measuredComponents);
			}

		} catch (Exception e) {
			log.error(
					"Unknown error measuring deliverable unit components",
					e);
			errors.error(ErrorCodes.SDB_DUCM_02.name(),
					"Unknown error measuring deliverable unit components: " + e.getMessage(),
					"",
					new Object[] { e.getMessage() });
		} finally {
			if (handler != null) {
				handler.teardown();
			}
		}
	}

	private enum ErrorCodes {
		SDB_DUCM_01, SDB_DUCM_02, SDB_DUCM_03, SDB_DUCM_04
	}
}
