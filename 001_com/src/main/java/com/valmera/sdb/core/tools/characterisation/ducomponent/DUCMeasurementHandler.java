/*
 * Reads component manifestations from a XIP stream one node at a time and hands each, with its
 * files, to a subclass's measureComponent. Before any node is processed, setup(String) parses the
 * same input once to index each DeliverableUnitComponent by component ref. The setters must supply
 * the file lookup, error writer and cache directories first, since setup and processNode read
 * them. For each node, processNode gathers the component's file refs from the
 * component-manifestation cache, takes the master refs out of them and loads both sets of files
 * from the file cache. It returns the measured node, or the input node when the subclass returns
 * null.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.EntityExtractorHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.FileRefLookup;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import uk.gov.bravezo.pronom.pp.ComponentTypesList;

/**
 * Subclasses supply setup, teardown and measureComponent; the process creates them through
 * Class.newInstance, so each subclass needs an accessible no-arg constructor.
 */
public abstract class DUCMeasurementHandler implements
		StaxXIPHandler<TypeComponentManifestation>, DUCMeasurementTool {

	private static final String NODE_PATH = "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
	protected Log log = LogFactory.getLog(getClass());
	protected ErrorWriter errorWriter;
	private FileRefLookup fileLookup;
	protected String fileLocationPath;
	private File fileCacheDirectory;
	private File componentCacheDirectory;
	/**
	 * Keyed by component ref and built by setup(String), which therefore has to run before
	 * processNode.
	 */
	private Map<String, TypeDeliverableUnitComponent> duComponents;
	protected DUCMeasurementProcess parentProcess;
	protected DUComponentUtilities duComponentUtilities;
	protected ComponentTypesList componentTypesList;
	
	public void setComponentTypesList(ComponentTypesList componentTypesList) {
		// A null list is replaced by a new ComponentTypesList, so subclasses can use the field
		// without a null check.
		this.componentTypesList = componentTypesList == null ? new ComponentTypesList() : componentTypesList;
	}
	
	@Override
	public Class<TypeComponentManifestation> getBaseClass() {
		return TypeComponentManifestation.class;
	}
	
	@Override
	public String getNodePath() {
		return NODE_PATH;
	}
	
	@Override
	public TypeComponentManifestation processNode(
			TypeComponentManifestation componentManifestation) throws Exception {
		
		// get the duComponent
		TypeDeliverableUnitComponent duc = duComponents.get(componentManifestation.getComponentRef());
		// A node whose component ref is not in the index is still measured, against a newly
		// created component with nothing set.
		if (duc == null) {
			duc = new TypeDeliverableUnitComponent();
		}
		
		// get the XIPManifestation for the component manifestation
		TypeComponentManifestation manif = XIPComponentManifestationCache.getComponentManifestation(componentCacheDirectory, UUID.fromString(componentManifestation.getComponentManifestationRef()));
		List<String> componentFileRefs;
		if (manif != null) {
			componentFileRefs = manif.getFileRef();
		} else {
			componentFileRefs = new ArrayList<String>();
		}		
		List<String> componentMasterFileRefs = componentManifestation.getMasterFileRef();
		// Master refs are removed so no file lands in both lists; for example refs [a, b, c] with
		// masters [b] leave component refs [a, c] and master refs [b].
		componentFileRefs.removeAll(componentMasterFileRefs);
	
		List<TypeFile> componentFiles = new ArrayList<TypeFile>();
		List<TypeFile> componentMasterFiles = new ArrayList<TypeFile>();
		
		// get the files from the cache
		for (String ref : componentFileRefs) {
			// A ref the file cache cannot supply is logged, reported as SDB_DCMH_02 and skipped,
			// so measurement goes ahead with the files that were found.
			try {
				TypeFile f = XIPFileCache.getFile(fileCacheDirectory, ref);
				componentFiles.add(f);
			} catch (Exception e) {
				log.error("Component file not found in XIP input. " + e.getMessage());
				errorWriter.error(ErrorCodes.SDB_DCMH_02.name(),
						"Component file not found in XIP input", null);
			}				
		}
		// Missing master files are handled the same way but reported as SDB_DCMH_03.
		for (String ref : componentMasterFileRefs) {
			try {
				TypeFile f = XIPFileCache.getFile(fileCacheDirectory, ref);
				componentMasterFiles.add(f);
			} catch (Exception e) {
				log.error("Component master file not found in XIP input. " + e.getMessage());
				errorWriter.error(ErrorCodes.SDB_DCMH_03.name(),
						"Component master file not found in XIP input", null);
			}				
		}
		
		TypeComponentManifestation measuredComponent = measureComponent(
				duc, componentManifestation, componentMasterFiles, componentFiles);
		
		// A null result means the tool does not measure this node, so the node passes through
		// unchanged.
		return measuredComponent == null ? componentManifestation
				: measuredComponent;
	}
	
	/**
	 * Removes every existing measurement and marks a SAME node CHANGED; other statuses are left as
	 * they are.
	 */
	protected void clearPreviousMeasurements(
			TypeComponentManifestation componentManifestation) {
		log.debug("Deleting previous component measurements");
		componentManifestation.getMeasurement().clear();
		switch (componentManifestation.getStatus()) {
			case SAME:
			componentManifestation.setStatus(TypeStatus.CHANGED);
			break;
			default:
			break;
		}
	}
	
	/**
	 * Must run after setFileLookup and setErrorWriter, as it reads both; it copies the lookup's
	 * path into fileLocationPath, replacing any value set earlier.
	 */
	public final void setup(String inputFile) throws FileNotFoundException {
		fileLocationPath = fileLookup.getFileLocationPath();
		
		InputStream input = null;
		EntityExtractorHandler<TypeDeliverableUnitComponent> entityExtractorHandler = new EntityExtractorHandler<TypeDeliverableUnitComponent>(
				TypeDeliverableUnitComponent.class,
				"XIP/DeliverableUnits/DeliverableUnit/DeliverableUnitComponent");
		try {
			StaxXIPHelper<TypeDeliverableUnitComponent> parser = new StaxXIPHelper<TypeDeliverableUnitComponent>(
					entityExtractorHandler);
			
			input = new FileInputStream(inputFile);
			parser.parse(input, "XIP/DeliverableUnits/Manifestation");
			
		} catch (Exception e) {
			log.error("Error extracting DeliverableUnitComponents from file "
					+ inputFile, e);
			errorWriter
					.error(ErrorCodes.SDB_DCMH_01.name(),
							"Cannot get Deliverable Unit Components from input file",
							inputFile);
		} finally {
			CloseUtils.close(input);
		}
		
		duComponents = new HashMap<String, TypeDeliverableUnitComponent>();
		Set<TypeDeliverableUnitComponent> components = entityExtractorHandler.getEntities();
		// Components sharing a component ref overwrite one another, leaving one entry per ref.
		for (TypeDeliverableUnitComponent component : components) {
			duComponents.put(component.getComponentRef(), component); 
		}
	}
	
	public void setErrorWriter(ErrorWriter errorWriter) {
		this.errorWriter = errorWriter;
	}
	
	public void setFileLookup(FileRefLookup fileLookup) {
		this.fileLookup = fileLookup;
	}
	
	public void setComponentCacheDir(File componentCacheDir) {
		this.componentCacheDirectory = componentCacheDir;
	}
	
	private enum ErrorCodes {
		SDB_DCMH_01, SDB_DCMH_02, SDB_DCMH_03
	}
	
	public void setFileCacheDirectory(File fileCacheDirectory) {
		this.fileCacheDirectory = fileCacheDirectory;
	}
	
	public void setParentProcess(DUCMeasurementProcess parentProcess) {
		this.parentProcess = parentProcess;
	}
	
	public void setDuComponentUtilities(DUComponentUtilities duComponentUtilities) {
		this.duComponentUtilities = duComponentUtilities;
	}

	/**
	 * Lets callers that never run setup(String) supply the path directly.
	 */
	public void setFileLocationPath(String fileLocationPath) {
		this.fileLocationPath = fileLocationPath;
	}
	
}
