package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.tools.characterisation.ducomponent.ComponentManifestationTemplate;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.XIPInserter;
import com.valmera.sdb.core.utilities.XIPInsertionHandler;
import com.valmera.sdb.core.utilities.XIPParseException;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.ArbitraryContents;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeComponentManifestationMeasurement;
import com.valmera.sdb.core.xip.TypeComponentProperty;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeEvent;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.dom.DocumentImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.gov.bravezo.pronom.pp.ComponentTool;
import uk.gov.bravezo.pronom.pp.ComponentToolList;
import uk.gov.bravezo.pronom.pp.ComponentType;
import uk.gov.bravezo.pronom.pp.ComponentTypesList;
import uk.gov.bravezo.pronom.pp.Manifestation;
import uk.gov.bravezo.pronom.pp.Property;

/**
 * Utilities for the handling of component manifestations of deliverable units.
 * Based on information held in the technical registry.
 */
public class DUComponentUtilities implements BeanFactoryAware {

    /** The class logger */
    protected static final Log log = LogFactory
            .getLog(DUComponentUtilities.class);

    /**
     * Checked by getBestTool to see whether a tool's class name is a registered bean. It must be
     * set before the first call that loads the caches.
     */
    private BeanFactory beanFactory;

    private TechnicalRegistry technicalRegistry;

    /**
     * Keyed by component name. Filled once by assertCaches and never reloaded afterwards.
     */
    private Map<String, List<Property>> componentProperties;

    /** Maps manifestation names to format PUIDs */
    private Map<String, List<String>> manifestationPUIDs;

    /**
     * Holds at most one tool per manifestation: the available one with the lowest priority number.
     * Stays null if the registry returned no component types.
     */
    private ToolData identificationTools;

    private ToolData measurementTools;

    /**
     * Set only after loading finishes. An exception thrown while loading leaves it false, so the
     * next call rebuilds the maps from scratch.
     */
    private boolean cachesLoaded = false;

    /**
     * Sets the technical registry to use.
     * 
     * @param technicalRegistry
     *            the technical registry to use
     */
    public void setTechnicalRegistry(TechnicalRegistry technicalRegistry) {
        this.technicalRegistry = technicalRegistry;
    }

    /**
     * Returns the technical registry the utilities are currently using.
     * 
     * @return see description.
     */
    public TechnicalRegistry getTechnicalRegistry() {
        return this.technicalRegistry;
    }

    /**
     * Loads registry data on first use only, so later registry changes are not seen. If the
     * registry returns null, both maps stay empty and both tool holders stay null; the tool
     * getters would then throw NullPointerException.
     */
    private void assertCaches() throws Exception {
        if (!cachesLoaded) {
            ComponentTypesList componentTypes = this.technicalRegistry
                    .getComponentProperties();
            componentProperties = Collections
                    .synchronizedMap(new HashMap<String, List<Property>>());
            manifestationPUIDs = Collections
                    .synchronizedMap(new HashMap<String, List<String>>());
            if (componentTypes != null) {
                List<ComponentType> types = componentTypes.getComponentType();
                // A component name that appears twice keeps the later type's properties.
                for (ComponentType componentType : types) {
                    componentProperties.put(componentType.getComponentName(),
                            componentType.getProperty());
                    List<Manifestation> manifestations = componentType
                            .getManifestation();
                    for (Manifestation componentManifestation : manifestations) {
                        // A manifestation name listed under two component types keeps the PUIDs of
                        // the later one.
                        manifestationPUIDs.put(componentManifestation
                                .getManifestationName(), componentManifestation
                                .getFormatPUID());
                    }
                }

                // Each call queries the registry once per manifestation, so loading costs two
                // registry calls for every manifestation.
                identificationTools = getIdentificationTools(componentTypes);
                measurementTools = getMeasurementTools(componentTypes);
                // Must come after the tool holders are built, because it reads their sizes.
                if (log.isDebugEnabled()) {
                    log.debug("DUComponentUtilities caches initialised with "
                            + "the following response from "
                            + technicalRegistry.getClass().getName() + ":\n"
                            + "manifestation PUIDs = " + manifestationPUIDs
                            + ",\n" + "component properties = "
                            + componentProperties + ",\n" + "with "
                            + identificationTools.toolData.keySet().size()
                            + " identification tools and \n"
                            + measurementTools.toolData.keySet().size()
                            + " measurement tool(s)");
                }
            }
            // Set even when the registry returned null, so a null answer is not asked for again.
            cachesLoaded = true;
        }
    }

    /** Get the tool with the highest priority for identification */
    private ToolData getIdentificationTools(ComponentTypesList componentTypes) {
        // A tool chosen for several manifestations collects them all under one entry.
        ToolData toolData = new ToolData();
        for (ComponentType componentType : componentTypes.getComponentType()) {
            for (Manifestation manifestation : componentType.getManifestation()) {
                ComponentTool tool = getBestTool(this.technicalRegistry
                        .getComponentIdentificationTools(manifestation
                                .getManifestationName()));
                if (tool != null) {
                    toolData.addData(tool, manifestation, componentType);
                }
            }
        }
        return toolData;
    }

    /** Get the tool with the highest priority for measurement */
    private ToolData getMeasurementTools(ComponentTypesList componentTypes) {
        ToolData toolData = new ToolData();
        for (ComponentType componentType : componentTypes.getComponentType()) {
            for (Manifestation manifestation : componentType.getManifestation()) {
                ComponentTool tool = getBestTool(this.technicalRegistry
                        .getComponentMeasurementTools(manifestation
                                .getManifestationName()));
                if (tool != null) {
                    toolData.addData(tool, manifestation, componentType);
                }
            }
        }
        return toolData;
    }

    /**
     * The lowest toolPriority wins, and on a tie the earlier tool in the list is kept. For
     * example, with priorities 3 (bean present), 1 (no bean) and 2 (bean present), the tool with
     * priority 2 is chosen. Returns null if the list is empty or no tool is a registered bean.
     */
    private ComponentTool getBestTool(ComponentToolList toolList) {
        ComponentTool bestTool = null;
        int bestPriority = Integer.MAX_VALUE;
        for (ComponentTool tool : toolList.getComponentTool()) {
            // The tool's class name is used as a Spring bean name.
            if (beanFactory.containsBean(tool.getClassName())) {
                if (tool.getToolPriority() < bestPriority) {
                    bestTool = tool;
                    bestPriority = tool.getToolPriority();
                }
            } else {
                log.info("Component identification tool not available: "
                        + tool.getToolName() + " bean: " + tool.getClassName());
            }
        }
        return bestTool;
    }

    /**
     * Creates a deliverable unit component based on the supplied information.
     * 
     * @param description
     *            the possible description for the component
     * @param componentType
     *            the type of component
     * @param eventAgentName
     *            the name of the tool used to measure the component
     * @param eventAgentVersion
     *            the version of the tool
     * @return the new deliverable unit component
     */
    public static TypeDeliverableUnitComponent createDUComponent(
            String description, ComponentType componentType,
            String eventAgentName, String eventAgentVersion) {
        // componentType must not be null. A null description leaves the description unset.
        TypeDeliverableUnitComponent duComponent = new TypeDeliverableUnitComponent();

        duComponent.setStatus(TypeStatus.NEW);
        // A fresh random ref on every call. createComponentManifestationFromTemplate later parses
        // it back as a UUID.
        duComponent.setComponentRef(UUID.randomUUID().toString());

        if (description != null) {
            duComponent.setDescription(description);
        }

        duComponent.setComponentType((componentType.getComponentName()));

        /** Set-up the related properties */
        for (Property property : componentType.getProperty()) {
            TypeComponentProperty prop = new TypeComponentProperty();
            // The registry property's value becomes the name, and its ID becomes the ref.
            prop.setPropertyName(property.getValue());
            prop.setPropertyRef((property.getID()));
            duComponent.getComponentProperty().add(prop);
        }

        /** Add the event stating that the DU component was created */
        TypeEvent duCompMeasurementEvent = new TypeEvent();
        ArbitraryContents eventAgent = new ArbitraryContents();
        // A throwaway DOM document, used only as a factory for the agent's Name and Version
        // elements.
        Document doc = new DocumentImpl();

        Element name = doc.createElementNS("http://www.valmera.com/XIP/v4","Name");
        name.setTextContent(eventAgentName);
        Element version = doc.createElementNS("http://www.valmera.com/XIP/v4","Version");
        version.setTextContent(eventAgentVersion);
        eventAgent.getContent().add(name);
        eventAgent.getContent().add(version);
        duCompMeasurementEvent.setEventAgent(eventAgent);
        // The creation time is the moment this method runs.
        duCompMeasurementEvent.setEventDate(XMLUtilities
                .toXMLGregorianCalendar(new Date()));
        duComponent.setComponentCreationEvent(duCompMeasurementEvent);

        return duComponent;

    }

    /**
     * Adds a measurement event to the supplied component manifestation
     * measurement node
     * @param measurement 
     * @param eventAgentName 
     * @param eventAgentVersion 
     * @return
     */
    public static TypeComponentManifestationMeasurement insertMeasurementEvent(
            TypeComponentManifestationMeasurement measurement, String eventAgentName,
            String eventAgentVersion) {
        // Changes the given measurement in place and returns that same instance. Any measurement
        // event already set is replaced.
        TypeEvent event = new TypeEvent();

        event.setEventDate(XMLUtilities.toDate());

        ArbitraryContents eventAgent = new ArbitraryContents();
        Document doc = new DocumentImpl();

        Element name = doc.createElementNS("http://www.valmera.com/XIP/v4","Name");
        name.setTextContent(eventAgentName);
        Element version = doc.createElementNS("http://www.valmera.com/XIP/v4","Version");
        version.setTextContent(eventAgentVersion);
        eventAgent.getContent().add(name);
        eventAgent.getContent().add(version);
        event.setEventAgent(eventAgent);

        measurement.setMeasurementEvent(event);

        return measurement;
    }

    /** Create a component manifestation */
    public static TypeComponentManifestation createComponentManifestation(
            Set<String> masterFileRefs, Set<String> componentFileRefs,
            UUID componentManifestationRef, UUID componentRelRef,
            String componentType, String manifestationType) {

        // componentRelRef links this manifestation to its DU component's ref. Both file-ref sets
        // must be non-null, because addAll throws on null.
        TypeComponentManifestation componentManifestation = new TypeComponentManifestation();
        componentManifestation.setComponentRef(componentRelRef.toString());
        componentManifestation.setComponentManifestationRef(componentManifestationRef.toString());
        componentManifestation.setStatus(TypeStatus.NEW);
        componentManifestation.setComponentManifestationType(manifestationType);
        componentManifestation.setComponentType(componentType);

        componentManifestation.getFileRef().addAll(componentFileRefs);
        componentManifestation.getMasterFileRef().addAll(masterFileRefs);
        return componentManifestation;
    }

    /**
     * Creates a component manifestation in XIP from the information contained
     * within the template
     * 
     * @param template
     */
    public static TypeComponentManifestation createComponentManifestationFromTemplate(
            ComponentManifestationTemplate template) {

        // The DU component's ref must be a UUID string, or fromString throws
        // IllegalArgumentException. Refs from createDUComponent meet this.
        return createComponentManifestation(template.getMasterFileRefs(),
                template.getComponentFileRefs(), template
                        .getComponentManifestationRef(), UUID
                        .fromString(template.getDuComponent().getComponentRef()),
                template.getDuComponent().getComponentType(), template
                        .getManifestationType());
    }

    /**
     * Insert the measurement data into the XIP
     * 
     * @param componentManifestations
     * @param inputFile
     * @param outputFile
     */
    protected static void insertComponentManifestations(
            List<TypeComponentManifestation> componentManifestations,
            InputStream inputFile, OutputStream outputFile)
            throws IOException {

        // Parse errors are logged and rethrown as IOException. Both
        // streams are closed here in every case, so callers cannot reuse them.
        XIPInsertionHandler<TypeComponentManifestation> duInserter = new InsertComponentManifestationHandler(
                componentManifestations);
        try {
            XIPInserter inserter = new XIPInserter(inputFile, outputFile,
                    duInserter);
            inserter.parse();

        } catch (XIPParseException xipEx) {
            log.error("Error inserting DU component manifestation into XIP",
                    xipEx);
            IOException ioEx = new IOException("Error inserting DU component manifestation into XIP");
            ioEx.initCause(xipEx);
            throw ioEx;
        } catch (Exception e) {
            log.error("Unknown error parsing XIP", e);
            IOException ioEx = new IOException("Unknown error parsing XIP");
            ioEx.initCause(e);
            throw ioEx;
        } finally {
            inputFile.close();
            outputFile.close();
        }
    }

    /**
     * Insert Du component data into the XIP
     * 
     * @param duComponents
     *            The list of DU components to insert.
     * @param inputFile
     *            The existing XIP file.
     * @param outputFile
     *            The new XIP file with the added information.
     */
    protected static void insertDUComponents(
            List<TypeDeliverableUnitComponent> duComponents,
            InputStream inputFile, OutputStream outputFile)
            throws IOException {

        // Unlike insertComponentManifestations, this does not close the streams; the caller must.
        // Errors are logged and rethrown as IOException.
        XIPInsertionHandler<TypeDeliverableUnitComponent> duInserter = new InsertDUComponentHandler(
                duComponents);
        try {
            XIPInserter inserter = new XIPInserter(inputFile, outputFile,
                    duInserter);
            inserter.parse();

        } catch (XIPParseException xipEx) {
            log.error("Error inserting DU component manifestation into XIP",
                    xipEx);
            IOException ioEx = new IOException("Error inserting DU component manifestation into XIP");
            ioEx.initCause(xipEx);
            throw ioEx;
        } catch (Exception e) {
            log.error("Unknown error parsing XIP", e);
            IOException ioEx = new IOException("Unknown error parsing XIP");
            ioEx.initCause(e);
            throw ioEx;
        }
    }

    /**
     * Inserts the supplied list of DU components into the specified XIP.
     * 
     * @param duComponents
     *            list of DU components to insert
     * @param inputFile
     *            full path of input XIP file
     * @param outputFile
     *            full path of output XIP file
     */
    public static void insertDUComponents(
            List<TypeDeliverableUnitComponent> duComponents,
            String inputFile, String outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The input is opened first, so a missing input file leaves the output file untouched.
            // If the output cannot be opened, the input is still closed in the finally block.
            inputStream = new FileInputStream(inputFile);
            outputStream = new FileOutputStream(outputFile);
            insertDUComponents(duComponents, inputStream, outputStream);
        } catch (FileNotFoundException e) {
            log.error("Specified File does not exist", e);
            throw e;
        } catch (IOException e) {
            log.error("Error closing stream while inserting DU component node: " + e.getMessage());
            throw e;
        } finally {
            CloseUtils.close(inputStream);
            CloseUtils.close(outputStream);
        }
    }

    /**
     * Inserts the supplied deliverable unit component into the specified XIP.
     * 
     * @param duComponent
     *            the DU component to insert
     * @param inputFile
     *            full path of input XIP file
     * @param outputFile
     *            full path of output XIP file
     */
    public static void insertDUComponent(
            TypeDeliverableUnitComponent duComponent,
            String inputFile, String outputFile) throws IOException {
        // Wraps the single component so it goes through the list version.
        List<TypeDeliverableUnitComponent> duComponents = new ArrayList<TypeDeliverableUnitComponent>();
        duComponents.add(duComponent);
        insertDUComponents(duComponents, inputFile, outputFile);
    }

    /**
     * Find the properties for the component type. If the component type is not
     * recognised, return an empty list of properties.
     * @param componentType 
     * 
     * @return
     */
    public List<Property> getComponentProperties(String componentType)
            throws Exception {
        assertCaches();
        // A known type returns the cached list itself, so changes to it alter the cache. An
        // unknown or null type gets a new empty list each time.
        List<Property> properties = componentProperties.get(componentType);
        return properties == null ? new ArrayList<Property>() : properties;
    }

    /**
     * Gets a set of component manifestation types supported by the technical
     * registry
     * 
     * @return
     */
    public Set<String> getComponentManifestationTypes() throws Exception {
        assertCaches();
        // This is a live view of the cached map, not a copy.
        return manifestationPUIDs.keySet();
    }

    /**
     * Gets the map of component types to component manifestations that can be
     * identified by the tool.
     * 
     * @param toolBeanName
     * @return The {@link ComponentTypesList} or <code>null</code> if the tool
     *         is not found.
     */
    public ComponentTypesList getComponentTypesForIdentificationTool(
            String toolBeanName) throws Exception {
        assertCaches();
        // Looks up by tool class name, which is the bean name, not by tool name. Returns null if
        // that tool was not the best tool for any manifestation.
        return identificationTools.getComponentTypes(toolBeanName);
    }

    /**
     * Gets the map of component types to component manifestations that can be
     * measured by the tool.
     * 
     * @param toolBeanName
     * @return The {@link ComponentTypesList} or <code>null</code> if the tool
     *         is not found.
     */
    public ComponentTypesList getComponentTypesForMeasurementTool(
            String toolBeanName) throws Exception {
        assertCaches();
        return measurementTools.getComponentTypes(toolBeanName);
    }

    /**
     * Sets the Spring bean factory.
     * 
     * @param beanFactory
     *            Spring bean factory being set
     * @throws BeansException
     *             If an error occurs
     * @see org.springframework.beans.factory.BeanFactoryAware#setBeanFactory(org.springframework.beans.factory.BeanFactory)
     */
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * Gets a set of all the component identification tools.
     * 
     * @return
     * @throws Exception
     */
    public Set<ComponentTool> getComponentIdentificationTools()
            throws Exception {
        assertCaches();
        return identificationTools.getComponentTools();
    }

    /**
     * Gets a set of all the component measurement tools.
     * 
     * @return
     * @throws Exception
     */
    public Set<ComponentTool> getComponentMeasurementTools() throws Exception {
        assertCaches();
        return measurementTools.getComponentTools();
    }

    /**
     * Gets the set of component measurement tools that handle any of the
     * supplied component manifestation types.
     * 
     * @return
     * @param componentManifestationTypes 
     * @throws Exception
     */
    public Set<ComponentTool> getComponentMeasurementTools(
            Set<String> componentManifestationTypes) throws Exception {
        assertCaches();
        return measurementTools
                .getComponentToolsByTypes(componentManifestationTypes);
    }

    /**
     * 
     * Wraps all data around each tool.
     * 
     */
    private static class ToolData {

        /** Contains a map of the tool to the related data */
        private Map<ComponentTool, ComponentTypesList> toolData = Collections
                .synchronizedMap(new HashMap<ComponentTool, ComponentTypesList>());

        /**
         * Retrives the data related to the component types for the component
         * tool
         * 
         * @param tool
         * @return
         */
        private ComponentTypesList getComponentTypes(ComponentTool tool) {
            // Matches on class name only, so two tool entries with the same class name resolve to
            // the first one found.
            return getComponentTypes(tool.getClassName());
        }

        /**
         * Retrives the data related to the component types for the component
         * tool
         * 
         * @param toolClassName
         * @return
         */
        private ComponentTypesList getComponentTypes(String toolClassName) {
            // A linear scan, because lookups are by class name rather than by the ComponentTool
            // key.
            for (ComponentTool componentTool : toolData.keySet()) {
                if (componentTool.getClassName().equals(toolClassName)) {
                    return toolData.get(componentTool);
                }
            }
            return null;
        }

        /**
         * Gets a set of all the component tools that identify or measure the
         * component types/manifestations.
         * 
         * @return
         */
        private Set<ComponentTool> getComponentTools() {
            return toolData.keySet();
        }

        /**
         * Gets the set of component tools that identify or measure any of the
         * supplied component manifestation types.
         * 
         * @param componentManifestationTypes
         * 
         * @return
         */
        private Set<ComponentTool> getComponentToolsByTypes(
                Set<String> componentManifestationTypes) {
            // Manifestation names match ignoring case. An empty input set gives an empty result.
            Set<ComponentTool> componentTools = new HashSet<ComponentTool>();
            for (String type : componentManifestationTypes) {
                for (ComponentTool tool : toolData.keySet()) {
                    for (ComponentType componentType : toolData.get(tool)
                            .getComponentType()) {
                        for (Manifestation manifestation : componentType
                                .getManifestation()) {
                            if (manifestation.getManifestationName()
                                    .equalsIgnoreCase(type)) {
                                componentTools.add(tool);
                            }
                        }
                    }
                }
            }
            return componentTools;
        }

        /**
         * Adds data to the list of tools
         * 
         * @param tool
         * @param componentManifestation
         * @param componentType
         */
        private void addData(ComponentTool tool,
                Manifestation componentManifestation,
                ComponentType componentType) {
            // Builds new ComponentType objects instead of adding to the registry's own, so the
            // registry's manifestation lists are never changed. Only the name and properties are
            // carried over.
            ComponentTypesList componentTypesList = getComponentTypes(tool);
            if (componentTypesList == null) {
                componentTypesList = new ComponentTypesList();
                ComponentType type = new ComponentType();
                type.setComponentName(componentType.getComponentName());
                type.getProperty().addAll(componentType.getProperty());
                type.getManifestation().add(componentManifestation);
                componentTypesList.getComponentType().add(type);
                toolData.put(tool, componentTypesList);
            } else {
                // Component names match case-sensitively here, unlike the manifestation match in
                // getComponentToolsByTypes.
                for (ComponentType type : componentTypesList.getComponentType()) {
                    if (type.getComponentName().equals(
                            componentType.getComponentName())) {
                        type.getManifestation().add(componentManifestation);
                        return;
                    }
                }
                ComponentType newType = new ComponentType();
                newType.setComponentName(componentType.getComponentName());
                newType.getProperty().addAll(componentType.getProperty());
                newType.getManifestation().add(componentManifestation);
                componentTypesList.getComponentType().add(newType);
            }
        }

    }
}
