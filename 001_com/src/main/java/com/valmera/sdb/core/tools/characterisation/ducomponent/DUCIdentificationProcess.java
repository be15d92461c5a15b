/*
 * Finds deliverable unit components in a XIP document using a handler class that the concrete
 * subclass supplies through getHandler(), and writes the results back into the document. There are
 * two paths. The file path streams the input several times: it gathers master file refs,
 * identifies files into a temporary manifestations file, splices those manifestations into the
 * output, then inserts the DU components and patches skeletal components. The in-memory path does
 * the same work directly on an XIP object. Both paths split existing master file refs into
 * "UnidentifiedComponent" (skeletal) refs and all other refs. The handler uses these sets to
 * decide which files to identify, and the templates it builds for skeletal refs later replace
 * those skeletal placeholders.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.EntityExtractorHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.FileRefLookup;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.ManifestationInsertionHandler;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPParseException;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DUCIdentificationProcess implements
		DUCIdentificationPairing {
	/**
	 * Uses the runtime class, so each subclass logs under its own name rather than this abstract
	 * class.
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Used to look up the component types for the tool and handed to every handler; both
	 * identifyComponents methods dereference it, so it must be set first or identification fails
	 * and returns false.
	 */
	private DUComponentUtilities ducUtilities;

	/**
	 * Key passed to getComponentTypesForIdentificationTool to choose which component types the
	 * handler may assign.
	 */
	private String toolBeanName;

	public DUCIdentificationProcess() {
		super();
	}

	public void setDucUtilities(DUComponentUtilities ducUtilities) {
		this.ducUtilities = ducUtilities;
	}

	public DUComponentUtilities getDucUtilities() {
		return ducUtilities;
	}

	public String getToolBeanName() {
		return toolBeanName;
	}

	public void setToolBeanName(String toolBeanName) {
		this.toolBeanName = toolBeanName;
	}

	/**
	 * Streaming path: identify into a temp file, insert manifestations, then insert components and
	 * patch skeletal components. It returns true only when every step finishes; any exception is
	 * logged and turns into false, with no ErrorWriter report.
	 */
	public boolean identifyComponents(FileRefLookup fileRefLookup,
			DUCharacterisationInfo duComponentInfo, ErrorWriter errorWriter) {
		boolean success = false;
		File duComponentManifestationsFile = null;
		try {
			// Created in the work area to hold the ComponentManifestation elements the handler
			// prints during parsing; the finally block deletes it whatever the outcome.
			duComponentManifestationsFile = File.createTempFile(
					"ComponentManifestations", ".xml", duComponentInfo
							.getWorkArea());

			log.debug("Identifying DU components");
			DUCIdentificationHandler handler = identifyDUComponents(duComponentInfo.getCurrentInputFile(),
					fileRefLookup, duComponentManifestationsFile, errorWriter);
			List<TypeDeliverableUnitComponent> duComponents = handler
					.getIdentifiedComponents();

			log.debug("Inserting manifestations");
			// Reads the current input and writes the current output; false means either no
			// manifestations were extracted, in which case the input is copied unchanged, or the
			// insertion handler reported none inserted.
			boolean manifestationFound = insertManifestations(duComponentInfo
					.getCurrentInputFile(), duComponentInfo.getCurrentOutputFile(),
					duComponentManifestationsFile);

			// DU components are inserted only when a manifestation went in; otherwise the
			// components the handler identified are dropped for this run.
			if (manifestationFound) {
				log.debug("Inserting DU component");
				duComponentInfo.nextOutputFile();
				insertComponents(duComponentInfo.getCurrentInputFile(), duComponentInfo
						.getCurrentOutputFile(), duComponents);
			} else {
				if (log.isDebugEnabled()) {
					log.debug("No manifestations inserted");
				}
			}

			// Patches whatever file is current at this point: the component output after
			// nextOutputFile() when manifestations were found, otherwise the output written by
			// insertManifestations.
			if (!handler.getSkeletalComponentTemplates().isEmpty()) {
				updateSkeletalComponents(handler
						.getSkeletalComponentTemplates(), new File(duComponentInfo
						.getCurrentOutputFile()));
			}

			success = true;
		} catch (Exception e) {
			log.error("Error characterising deliverable unit components", e);
		} finally {
			// A failed delete is only logged and never changes the returned success value.
			if (duComponentManifestationsFile != null && !duComponentManifestationsFile.delete()) {
				log.error("Unable to delete temporary file "
								+ duComponentManifestationsFile
										.getAbsolutePath());
			}
		}
		return success;
	}

	/**
	 * Unlike the streaming steps, this loads the whole output document into memory, patches it,
	 * and saves it back over the same file.
	 */
	private void updateSkeletalComponents(
			Map<String, ComponentManifestationTemplate> skeletalComponentTemplates,
			File currentOutputFile) throws Exception {

		XIP xip = StaxXIPMarshaller.loadFromXML(currentOutputFile);
		updateSkeletalComponents(skeletalComponentTemplates, xip);
		StaxXIPMarshaller.saveToXIP(xip, currentOutputFile);

	}

	/**
	 * In-memory path: it mutates xip directly. On any exception it logs the error, reports
	 * SDB_DUCI_01 with the exception message to errors, and returns false, and changes already
	 * made to xip stay in place.
	 */
	public boolean identifyComponents(XIP xip,
			ErrorWriter errors, FileRefLookup lookup) {
		boolean success = false;
		try {

			DUCIdentificationHandler handler = identifyDUComponents(xip, errors, lookup);
			List<TypeDeliverableUnitComponent> duComponents = handler
					.getIdentifiedComponents();
			insertComponents(xip, duComponents);

			// Runs even when no templates were collected; with an empty map both passes rebuild
			// every list with the same entries.
			updateSkeletalComponents(handler.getSkeletalComponentTemplates(), xip);
			
			success = true;
		} catch (Exception e) {
			log.error("Error characterising deliverable unit components", e);			
			errors.error(ErrorCodes.SDB_DUCI_01.name(), "Error characterising deliverable unit components: " + e.getMessage(), "");		
		}
		return success;
	}

	/**
	 * Two passes, and their order matters. The first pass swaps skeletal component manifestations
	 * for template-built ones and records each template component under the original component
	 * ref; the second pass uses that map to swap the matching skeletal DU components.
	 */
	private void updateSkeletalComponents(
			Map<String, ComponentManifestationTemplate> skeletalComponentTemplates,
			XIP xip) {
		Map<String, TypeDeliverableUnitComponent> replacementComponents = new HashMap<String, TypeDeliverableUnitComponent>();
		for (TypeManifestation manifestation : xip.getDeliverableUnits()
				.getManifestation()) {
			List<TypeComponentManifestation> newComponents = new ArrayList<TypeComponentManifestation>();
			for (TypeComponentManifestation originalComponentManifestation : manifestation
					.getComponentManifestation()) {

				if (originalComponentManifestation.getComponentType().equals(
						"UnidentifiedComponent")) {
					// Only the first master file ref is used as the key, matching the per-file
					// keys that identifyDUComponents stores; an empty master ref list would throw
					// here.
					ComponentManifestationTemplate template = skeletalComponentTemplates
							.get(originalComponentManifestation
									.getMasterFileRef().get(0));
					// Without a template, for example when identification of that file returned
					// nothing usable, the skeletal manifestation is kept unchanged.
					if (template != null) {
						// copy component details onto skeletal component
						template.getDuComponent().setComponentRef(
								originalComponentManifestation.getComponentRef());
						template
								.setComponentManifestationRef(originalComponentManifestation
										.getComponentManifestationRef());

						replacementComponents.put(originalComponentManifestation.getComponentRef(), template.getDuComponent());

						// Built after the component ref and manifestation ref were copied onto the
						// template, so the replacement keeps the identity of the skeletal entry it
						// replaces.
						TypeComponentManifestation componentManifestation = DUComponentUtilities
								.createComponentManifestationFromTemplate(template);

						// a replaced manifestation that was SAME becomes CHANGED
						if (originalComponentManifestation.getStatus().equals(TypeStatus.SAME)) {
							componentManifestation.setStatus(TypeStatus.CHANGED);
						}

						newComponents.add(componentManifestation);
					} else {
						newComponents.add(originalComponentManifestation);
					}

				} else {
					newComponents.add(originalComponentManifestation);
				}
			}
			// Clears and refills the manifestation's own list instead of assigning a new one, so
			// the list object owned by the manifestation is kept.
			manifestation.getComponentManifestation().clear();
			manifestation.getComponentManifestation().addAll(newComponents);
		}
		// Component Manifestations and DU components now updated, now to update
		// DU

		for (TypeDeliverableUnit du : xip.getDeliverableUnits()
				.getDeliverableUnit()) {
			List<TypeDeliverableUnitComponent> newComponents = new ArrayList<TypeDeliverableUnitComponent>();
			for (TypeDeliverableUnitComponent originalComponent : du
					.getDeliverableUnitComponent()) {
				// Null entries are logged and dropped from the rebuilt list.
				if (originalComponent == null) {
					log.error("Found null component on DU");
					continue;
				}

				if (originalComponent.getComponentType().equals(
						"UnidentifiedComponent")) {
					TypeDeliverableUnitComponent newComponent = replacementComponents
							.get(originalComponent.getComponentRef());

					if (newComponent != null) {

						// Only a SAME status is changed, to CHANGED; any other status on the
						// original leaves the replacement's status as it is.
						if (originalComponent.getStatus().equals(
								TypeStatus.SAME)) {
							newComponent.setStatus(TypeStatus.CHANGED);
						}
						newComponents.add(newComponent);
					} else {
						newComponents.add(originalComponent);
					}
				} else {
					newComponents.add(originalComponent);
				}
			}
			// Same in-place refill as for manifestations; non-skeletal components and skeletal
			// ones with no replacement keep their original order.
			du.getDeliverableUnitComponent().clear();
			du.getDeliverableUnitComponent().addAll(newComponents);
		}

	}

	/**
	 * With a null or empty list nothing is written to currentOutputFile.
	 */
	private void insertComponents(String currentInputFile,
			String currentOutputFile, List<TypeDeliverableUnitComponent> duComponents) throws IOException {
		if (duComponents != null && duComponents.size() > 0) {
			DUComponentUtilities.insertDUComponents(duComponents,
					currentInputFile, currentOutputFile);
		}
	}

	/**
	 * All new components go onto the first deliverable unit, so the call throws if xip has no
	 * deliverable units.
	 */
	private void insertComponents(XIP xip, List<TypeDeliverableUnitComponent> duComponents) {
		if (duComponents != null && duComponents.size() > 0) {
			xip.getDeliverableUnits().getDeliverableUnit().get(0)
					.getDeliverableUnitComponent().addAll(duComponents);
		}
	}

	/**
	 * Parses the input twice, once for master file refs and once for files, while the handler
	 * prints manifestations into a ComponentManifestations root. teardown() is reached only if the
	 * parse completes, because an exception leaves through the finally block first.
	 */
	private DUCIdentificationHandler identifyDUComponents(String xmlInputFile,
			FileRefLookup fileRefLookup, File duManifestationFile,
			ErrorWriter errorWriter) throws Exception {
		FileInputStream inputStream = null;
		OutputStream duManifestationStream = null;
		XIPPrinter<TypeComponentManifestation> manifestationPrinter = null;
		DUCIdentificationHandler handler = null;
		try {			
			duManifestationStream = new FileOutputStream(duManifestationFile);
			manifestationPrinter = new XIPPrinter<TypeComponentManifestation>(
					duManifestationStream);

			// A fresh handler for each run, so identified components and templates never carry
			// over between runs.
			handler = getHandler().newInstance();
			setMasterFileRefsOnHandler(xmlInputFile, handler);
			handler.setDuComponentManifestationsPrinter(manifestationPrinter);
			handler.setFileRefLookup(fileRefLookup);
			handler.setErrorWriter(errorWriter);
			handler.setDuComponentUtilities(ducUtilities);			
			handler.setParentProcess(this);
			handler.setComponentTypesList(ducUtilities
					.getComponentTypesForIdentificationTool(getToolBeanName()));
			// Called after every setter, because setup may depend on the refs, printer and
			// component types set just above.
			handler.setup();

			// The start of the document and the root element are written before parsing, because
			// the handler prints child elements into it during the parse.
			manifestationPrinter.writeStartDocument();
			manifestationPrinter
					.writeStartElement("ComponentManifestations", "");

			StaxXIPHelper<TypeFile> parser = new StaxXIPHelper<TypeFile>(handler);
			log.debug("Parsing XIP file" + xmlInputFile);

			inputStream = new FileInputStream(xmlInputFile);

			parser.parse(inputStream);
			log.debug("Parse complete");
		} finally {
			// The root end element is written before the printer and its stream are closed, so the
			// temp file holds a complete root element even if parsing failed partway.
			if (manifestationPrinter != null) {
				try {
					manifestationPrinter.writeEndElement();
				} catch (XMLStreamException e) {
					log.error("Error writing closing element: "
							+ e.getMessage());
				}
				CloseUtils.close(manifestationPrinter);
			}
			CloseUtils.close(duManifestationStream);
			CloseUtils.close(inputStream);
		}

		handler.teardown();

		return handler;
	}

	/**
	 * In-memory identification walks every file once. Skeletal-master files produce stored
	 * templates, files that are not yet a master of any identified component get a new component
	 * and manifestation, and files that are already identified masters are skipped.
	 */
	private DUCIdentificationHandler identifyDUComponents(XIP xip,
			ErrorWriter errors, FileRefLookup lookup)
			throws Exception {
		DUCIdentificationHandler handler = getHandler().newInstance();
		setMasterFileRefsOnHandler(xip, handler);
		handler.setDuComponentUtilities(ducUtilities);
		handler.setComponentTypesList(ducUtilities
				.getComponentTypesForIdentificationTool(getToolBeanName()));
		handler.setParentProcess(this);
		handler.setErrorWriter(errors);
		handler.setFileRefLookup(lookup);

		handler.setup();

		for (TypeFile file : xip.getFiles().getFile()) {
		
			// A file that is a master of a skeletal component takes this branch even if it is also
			// in the other master ref set.
			if (handler.getMasterFileRefsInSkeletalComponents().contains(file.getFileRef())) {
				ComponentManifestationTemplate componentTemplate = handler.identifyComponent(file);
				// Templates without component file refs or without a component are ignored.
				if (componentTemplate != null && componentTemplate.getComponentFileRefs().size() > 0
						&& componentTemplate.getDuComponent() != null) {
					// Keyed by the file's ref, which updateSkeletalComponents later matches
					// against the first master ref of each skeletal manifestation.
					handler.getSkeletalComponentTemplates().put(file.getFileRef(), componentTemplate);
				}
			} else if (!handler.getMasterFileRefs().contains(file.getFileRef())) {
				ComponentManifestationTemplate componentTemplate = handler.identifyComponent(file);
				if (componentTemplate != null && componentTemplate.getComponentFileRefs().size() > 0) {
					TypeDeliverableUnitComponent duComponent = componentTemplate
							.getDuComponent();

					// The null component is logged and skipped, and the manifestation is never
					// built for it.
					if (duComponent == null) {
						log
								.error("Component manifestation tool returned a null component");
						continue;
					}					
					TypeComponentManifestation compMan = DUComponentUtilities
							.createComponentManifestationFromTemplate(componentTemplate);

					// The component is recorded only when a manifestation could be built, so
					// components and manifestations are added as a pair.
					if (compMan != null) {
						handler.getIdentifiedComponents().add(duComponent);

						insertComponentManifestation(xip, compMan, file
								.getFileRef());
					}
				}
			}
		}

		return handler;
	}	

	/**
	 * With exactly one manifestation, compMan goes there without checking the file ref. Otherwise
	 * every manifestation that lists the file gets an entry: the first gets compMan itself and
	 * later ones get copies with fresh refs. For example, a file in three manifestations yields
	 * one original and two copies. A file listed in none gets no manifestation.
	 */
	private void insertComponentManifestation(XIP xip,
			TypeComponentManifestation compMan, String fileRef) {
		if (xip.getDeliverableUnits().getManifestation().size() == 1) {
			xip.getDeliverableUnits().getManifestation().get(0)
					.getComponentManifestation().add(compMan);
		} else {
			boolean alreadyAdded = false;
			for (TypeManifestation manif : xip.getDeliverableUnits()
					.getManifestation()) {
				for (TypeManifestationFile file : manif.getManifestationFile()) {
					if (file.getFileRef().equals(fileRef)) {
						if (!alreadyAdded) {
							manif.getComponentManifestation().add(compMan);
							alreadyAdded = true;
						} else {
							manif.getComponentManifestation().add(
									createCopyWithDifferentRef(compMan));
						}
					}
				}
			}
		}
	}

	/**
	 * A separate full parse of the input file that only collects master file refs; it has to
	 * finish before the identification parse, because the handler uses these sets to filter files.
	 */
	private void setMasterFileRefsOnHandler(String xmlInputFile,
			DUCIdentificationHandler handler) throws XMLStreamException,
			JAXBException, IOException {
		MasterFileRefParser masterFileRefParser = new MasterFileRefParser();
		StaxXIPHelper<TypeComponentManifestation> parser = new StaxXIPHelper<TypeComponentManifestation>(
				masterFileRefParser);

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(xmlInputFile);
			parser.parse(inputStream);
		} finally {
			CloseUtils.close(inputStream);
		}

		// Both sets are handed to the handler by reference; the parser is not used after this.
		handler.setMasterFileRefs(masterFileRefParser.getMasterFileRefs());
		handler.setMasterFileRefsInSkeletalComponents(masterFileRefParser.getMasterFileRefsOfSkeletalComponents());
	}

	/**
	 * In-memory equivalent of MasterFileRefParser, using the same split on
	 * "UnidentifiedComponent".
	 */
	private void setMasterFileRefsOnHandler(XIP xip, DUCIdentificationHandler handler) {

		Set<String> masterRefs = new HashSet<String>();
		Set<String> masterRefsOnSkeletons = new HashSet<String>();
		
		for (TypeManifestation manif : xip.getDeliverableUnits().getManifestation()) {
			for (TypeComponentManifestation compMan : manif.getComponentManifestation()) {
				if (compMan.getComponentType().equals("UnidentifiedComponent")) {				
					masterRefsOnSkeletons.addAll(compMan.getMasterFileRef());
				} else {
					masterRefs.addAll(compMan.getMasterFileRef());
				}
			}
		}
		
		handler.setMasterFileRefs(masterRefs);
		handler.setMasterFileRefsInSkeletalComponents(masterRefsOnSkeletons);
	}

	/**
	 * Reads back the manifestations written during identification and streams the input into the
	 * output with them inserted. For example, a temp file with zero ComponentManifestation
	 * elements makes this a plain file copy that returns false.
	 */
	private boolean insertManifestations(String xmlInputFile,
			String xmlOutputFile, File componentManifestationsFile)
			throws XMLStreamException, IOException, JAXBException,
			XIPParseException {

		// Read the component manifestations written during identification
		EntityExtractorHandler<TypeComponentManifestation> extractor = new EntityExtractorHandler<TypeComponentManifestation>(
				TypeComponentManifestation.class,
				"ComponentManifestations/ComponentManifestation");
		StaxXIPHelper<TypeComponentManifestation> helper = new StaxXIPHelper<TypeComponentManifestation>(
				extractor);
		FileInputStream readComponents = null;
		try {
			readComponents = new FileInputStream(componentManifestationsFile);
			helper.parse(readComponents);
		} finally {
			CloseUtils.close(readComponents);
		}

		Set<TypeComponentManifestation> componentManifestations = extractor
				.getEntities();

		// Only a non-empty set starts the insertion parse; an empty set still writes the output,
		// by copying.
		if (componentManifestations.size() > 0) {

			ManifestationInsertionHandler insertionHandler = new ManifestationInsertionHandler(
					componentManifestations);

			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				inputStream = new FileInputStream(xmlInputFile);
				outputStream = new FileOutputStream(xmlOutputFile);

				StaxXIPHelper<TypeManifestation> inserter = new StaxXIPHelper<TypeManifestation>(
						insertionHandler);
				inserter.parse(inputStream, outputStream);

				// The return happens inside try, so both streams are closed by the finally block
				// before the caller sees the result.
				return insertionHandler.wasManifestationInserted();
			} finally {
				CloseUtils.close(inputStream);
				CloseUtils.close(outputStream);
			}
		} else {
			FileUtilities.copyFile(new File(xmlInputFile), new File(
					xmlOutputFile));
			return false;
		}
	}

		
	/**
	 * Stream handler that reads each component manifestation only to record its master file refs
	 * into one of two sets; HashSet collapses refs repeated across manifestations.
	 */
	private class MasterFileRefParser implements
			StaxXIPHandler<TypeComponentManifestation> {

		private Set<String> masterFileRefs = new HashSet<String>();
		private Set<String> masterFileRefsOfSkeletalComponents = new HashSet<String>();

		public String getNodePath() {
			return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
		};

		public TypeComponentManifestation processNode(
				TypeComponentManifestation xipNode) throws Exception {
			if (xipNode.getComponentType().equals("UnidentifiedComponent")) {
				masterFileRefsOfSkeletalComponents.addAll(xipNode.getMasterFileRef());
			} else {
				masterFileRefs.addAll(xipNode.getMasterFileRef());
			}
			// Returns the node unchanged, so this parser only observes the document.
			return xipNode;
		}

		public Class<TypeComponentManifestation> getBaseClass() {
			return TypeComponentManifestation.class;
		}

		public Set<String> getMasterFileRefs() {
			return masterFileRefs;
		}

		public Set<String> getMasterFileRefsOfSkeletalComponents() {
			return masterFileRefsOfSkeletalComponents;
		}

	}

	/**
	 * Makes a new entry with a random UUID as its manifestation ref and every other field taken
	 * from toCopy; the list elements themselves are added as the same objects, not cloned.
	 */
	public static TypeComponentManifestation createCopyWithDifferentRef(TypeComponentManifestation toCopy) {
		TypeComponentManifestation copy = new TypeComponentManifestation();

		copy.setComponentManifestationRef(UUID.randomUUID().toString());
		copy.setComponentManifestationType(toCopy.getComponentManifestationType());
		copy.setComponentRef(toCopy.getComponentRef());
		copy.setComponentType(toCopy.getComponentType());
		copy.setStatus(toCopy.getStatus());
		copy.getMasterFileRef().addAll(toCopy.getMasterFileRef());
		copy.getFileRef().addAll(toCopy.getFileRef());
		copy.getLinkedComponentManifestationRef().addAll(
				toCopy.getLinkedComponentManifestationRef());
		copy.getMeasurement().addAll(toCopy.getMeasurement());

		return copy;
	}

	/**
	 * The constant's name() is passed as the error code in the in-memory path's ErrorWriter
	 * report.
	 */
	private enum ErrorCodes {
		SDB_DUCI_01
	}
}
