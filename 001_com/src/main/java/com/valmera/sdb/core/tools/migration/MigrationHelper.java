/*
 * Reads the XIP file named by XMLInputFile several times, once per entity kind, each time through
 * StaxXIPHelper with a dedicated handler over a fresh FileInputStream. parse runs these reads in a
 * fixed order: deliverable units, source manifestations, migration pathways, transformation units
 * filtered to those source manifestations, then component manifestations with their file refs.
 * Later steps use earlier results. The getters expose the stored fields and return null until
 * parse has succeeded. parse also writes the ComponentCacheDirectory and FileCacheDirectory paths
 * into the job parameters.
 */
package com.valmera.sdb.core.tools.migration;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.handlers.ComponentManifestationRefHandler;
import com.valmera.sdb.core.tools.migration.handlers.DeliverableUnitHandler;
import com.valmera.sdb.core.tools.migration.handlers.ManifestationHandler;
import com.valmera.sdb.core.tools.migration.handlers.MigrationPathwaysHandler;
import com.valmera.sdb.core.tools.migration.handlers.TransformationUnitHandler;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helper class to hold the entities parsed from a XIP file for a migration step.
 */
public class MigrationHelper {

    private ProcessInputs requestInputs;

    private List<TypeDeliverableUnit> deliverableUnits;

    /**
     * Holds only the units whose source manifestation ref belongs to one of sourceManifestations.
     */
    private Map<String, TypeTransformationUnit> transformationUnits;

    private Map<String, TypeMigrationPathway> migrationPathways;

    /**
     * Maps a component manifestation ref to its component ref, as checkDUComponents reads the key
     * and value.
     */
    private Map<String, String> componentManifestations;

    /**
     * Holds a list copy of the keys of componentManifestations, filled by parse.
     */
    private List<String> allcomponentManifestations;

    private List<TypeManifestation> sourceManifestations;

    /**
     * Holds the file refs collected by the component manifestation handler during the same read.
     */
    private Set<String> allFileRefs;

    /**
     * Holds allFileRefs minus the files at risk named by any kept transformation unit.
     */
    private Set<String> unmigratedFileRefs;

    protected static final Log log = LogFactory.getLog(MigrationHelper.class);

    public MigrationHelper(ProcessInputs requestInputs) {
        this.requestInputs = requestInputs;
    }

    public List<String> getAllcomponentManifestations() {
        return allcomponentManifestations;
    }

    /**
     * @return the deliverableUnits
     */
    public List<TypeDeliverableUnit> getDeliverableUnits() {
        return deliverableUnits;
    }

    /**
     * @return the unmigratedFileRefs
     */
    public Set<String> getUnmigratedFileRefs() {
        return unmigratedFileRefs;
    }

    /**
     * @return the transformationUnits
     */
    public Map<String, TypeTransformationUnit> getTransformationUnits() {

        return transformationUnits;
    }

    public List<TypeManifestation> getSourceManifestations() {
        return sourceManifestations;
    }

    public Map<String, TypeMigrationPathway> getMigrationPathways() {
        return migrationPathways;
    }

    public Map<String, String> getComponentManifestations() {
        return componentManifestations;
    }

    /**
     * Parses a XIP file caching the components, DeliverableUnits and
     * TransformationUnits
     */
    public boolean parse(MigrateManifestation migrateManifestation) {
        String xipInputFileName = requestInputs.getParameter("XMLInputFile");
        String sourceManifestationTypeValue = requestInputs.getParameter("sourceManifestationId");
        Long sourceManifestationType;
        try {
            // Long.decode accepts decimal, 0x-prefixed hex and leading-zero octal: "12" gives 12,
            // "0x1F" gives 31 and "010" gives 8. A missing parameter or non-numeric text throws,
            // which is caught here and returns false.
            sourceManifestationType = Long.decode(sourceManifestationTypeValue);
        } catch (Exception ex) {
            log.error("Invalid source manifestationType passed to migration step");
            return false;
        }

        // Each stage reports progress with the same 0 and 1 arguments; only the message text
        // changes.
        migrateManifestation.updatePercentComplete(requestInputs.getJobId(), 0, 1,
                "extracting deliverable units");
        deliverableUnits = getDeliverableUnits(xipInputFileName, requestInputs.getErrorWriter());
        if (deliverableUnits == null) {
            return false;
        }

        migrateManifestation.updatePercentComplete(requestInputs.getJobId(), 0, 1,
                "extracting manifestations");
        sourceManifestations = getSourceManifestations(xipInputFileName, sourceManifestationType,
                requestInputs.getErrorWriter());
        if (sourceManifestations == null) {
            return false;
        }

        migrateManifestation.updatePercentComplete(requestInputs.getJobId(), 0, 1,
                "extracting migration pathways");
        migrationPathways = getMigrationPathways(xipInputFileName, requestInputs.getErrorWriter());
        // An empty pathway map fails the step, whereas an empty deliverable-unit list is only
        // reported.
        if (migrationPathways == null || migrationPathways.isEmpty()) {
            return false;
        }

        migrateManifestation.updatePercentComplete(requestInputs.getJobId(), 0, 1,
                "extracting transformation units");
        // These refs feed the filter that keeps only transformation units starting from one of the
        // selected source manifestations.
        List<String> sourceManifestationRefs = new ArrayList<String>();
        for (TypeManifestation man : sourceManifestations) {
            sourceManifestationRefs.add(man.getManifestationRef());
        }
        transformationUnits = getTransformationUnits(xipInputFileName, sourceManifestationRefs,
                requestInputs.getErrorWriter());
        if (transformationUnits == null || transformationUnits.isEmpty()) {
            return false;
        }

        // A random UUID subdirectory gives each run its own component cache under the work area.
        // Its path is stored in the job parameters under ComponentCacheDirectory.
        File componentEntitiesDirectory = new File(requestInputs.getWorkArea(), UUID.randomUUID()
                .toString());
        log.debug("Setting component cache directory: "
                + componentEntitiesDirectory.getAbsolutePath());
        requestInputs.getJobParameters().setProperty("ComponentCacheDirectory",
                componentEntitiesDirectory.getAbsolutePath());
        migrateManifestation.updatePercentComplete(requestInputs.getJobId(), 0, 1,
                "caching deliverable unit components");
        determineAllComponentManifestationsAndFilesInXIPFile(componentEntitiesDirectory
                .getAbsolutePath(), xipInputFileName);
        // The field is reset to null before that read, so null here means the read threw.
        if (componentManifestations == null) {
            requestInputs.getErrorWriter().error(ErrorCodes.SDB_MIGM_11.name(),
                    "No components manifestations found", xipInputFileName);
            return false;
        }

        // This step needs both allFileRefs and the filtered transformationUnits, so it must come
        // after both are set.
        determineUnmigratedFiles();

        allcomponentManifestations = new ArrayList<String>();
        allcomponentManifestations.addAll(componentManifestations.keySet());

        // Fails if any component manifestation points to a component that no deliverable unit
        // lists.
        if (!checkDUComponents(componentManifestations, deliverableUnits, requestInputs)) {
            return false;
        }

        migrateManifestation.updatePercentComplete(requestInputs.getJobId(), 0, 1,
                "caching file entities");
        // The directory returned by the file cache is stored as FileCacheDirectory in the job
        // parameters.
        File fileDirectory = XIPFileCache.cacheFileEntities(new File(requestInputs.getWorkArea()),
                xipInputFileName);
        requestInputs.getJobParameters().setProperty("FileCacheDirectory",
                fileDirectory.getAbsolutePath());

        return true;
    }

    /**
     * Parses the deliverable units from the XIP file
     * @return list of deliverable unit entities
     */
    private List<TypeDeliverableUnit> getDeliverableUnits(String xipInputFile, ErrorWriter writer) {
        // An empty result is reported but still returned, so parse carries on. Exceptions are
        // logged and yield null, which fails the step.
        DeliverableUnitHandler handler = new DeliverableUnitHandler();

        FileInputStream inputStream = null;
        try {
            StaxXIPHelper<TypeDeliverableUnit> parser = new StaxXIPHelper<TypeDeliverableUnit>(
                    handler);
            inputStream = new FileInputStream(xipInputFile);
            parser.parse(inputStream);
            if (handler.getDeliverableUnits().isEmpty()) {
                writer.error(ErrorCodes.SDB_MIGM_01.name(), "No deliverable units found",
                        xipInputFile);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        } finally {
            CloseUtils.close(inputStream);
        }
        return handler.getDeliverableUnits();
    }

    /**
     * Parses the manifestations of the given type from the XIP file
     * @return list of manifestation entities
     */
    private List<TypeManifestation> getSourceManifestations(String xipInputFile,
            Long sourceManifestationType, ErrorWriter writer) {
        // The handler receives the decoded type, so only manifestations of that type are
        // collected.
        ManifestationHandler handler = new ManifestationHandler(sourceManifestationType);

        List<TypeManifestation> manifestations = null;
        FileInputStream inputStream = null;
        try {
            StaxXIPHelper<TypeManifestation> parser = new StaxXIPHelper<TypeManifestation>(handler);
            inputStream = new FileInputStream(xipInputFile);
            parser.parse(inputStream);
            manifestations = handler.getManifestations();
            // An empty result is reported but still returned as a non-null list, so parse
            // continues.
            if (manifestations.isEmpty())
                writer.error(ErrorCodes.SDB_MIGM_04.name(), "No manifestations found",
                        xipInputFile);
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        } finally {
            CloseUtils.close(inputStream);
        }
        // Only reached when the parse completed; a parse exception yields null above.
        return handler.getManifestations();
    }

    /**
     * An exception is logged and leaves the result null. Both null and empty produce SDB_MIGM_03,
     * and parse treats both as failure.
     */
    private Map<String, TypeMigrationPathway> getMigrationPathways(String xipFileName,
            ErrorWriter writer) {
        Map<String, TypeMigrationPathway> migrationPathways = null;

        FileInputStream inputStream = null;
        try {
            MigrationPathwaysHandler handler = new MigrationPathwaysHandler();
            StaxXIPHelper<TypeMigrationPathway> parser = new StaxXIPHelper<TypeMigrationPathway>(
                    handler);
            inputStream = new FileInputStream(xipFileName);
            parser.parse(inputStream);
            migrationPathways = handler.getMigrationPathways();

        } catch (Exception e) {
            log.error(e.getMessage());
        } finally {
            CloseUtils.close(inputStream);
        }
        if (migrationPathways == null || migrationPathways.isEmpty())
            writer.error(ErrorCodes.SDB_MIGM_03.name(), "No migration pathways found", xipFileName);
        return migrationPathways;
    }

    /**
     * Parses the transformation units from the XIP file, keeping only those
     * whose source manifestation is one of the given refs.
     */
    private Map<String, TypeTransformationUnit> getTransformationUnits(String xipFileName,
            List<String> sourceManifestationRef, ErrorWriter writer) {

        Map<String, TypeTransformationUnit> transformationUnits = null;
        FileInputStream inputStream = null;
        try {
            TransformationUnitHandler handler = new TransformationUnitHandler();
            StaxXIPHelper<TypeTransformationUnit> parser = new StaxXIPHelper<TypeTransformationUnit>(
                    handler);
            inputStream = new FileInputStream(xipFileName);
            parser.parse(inputStream);
            transformationUnits = handler.getTransformationUnits();

            // Remove invalid transformation units
            List<String> invalid = new ArrayList<String>();

            // Keys are collected first and removed in a second loop rather than during the
            // entrySet iteration, which the standard Map implementations reject with
            // ConcurrentModificationException.
            for (Map.Entry<String, TypeTransformationUnit> entry : transformationUnits.entrySet()) {
                String key = entry.getKey();
                TypeTransformationUnit unit = entry.getValue();
                // With source refs ["M1"] and units T1 to M1 and T2 to M2, T2 is removed and T1 is
                // kept.
                if (!sourceManifestationRef.contains(unit.getSourceManifestationRef())) {
                    invalid.add(key);
                }
            }
            // Remove from the transformation list
            for (String key : invalid) {
                transformationUnits.remove(key);
            }

            if (transformationUnits.isEmpty())
                writer.error(ErrorCodes.SDB_MIGM_06.name(), "No transformation units found",
                        xipFileName);
        } catch (Exception e) {
            // A parsing exception leaves the result null, which parse treats as failure, just like
            // an empty map.
            log.error(e.getMessage());
        } finally {
            CloseUtils.close(inputStream);
        }
        return transformationUnits;
    }

    private void determineAllComponentManifestationsAndFilesInXIPFile(String componentDiskArea,
            String xipInputFile) {
        // Resetting the field first lets parse detect a failed read as null.
        componentManifestations = null;
        FileInputStream inputStream = null;

        try {
            // The handler is given the component cache directory path, the same path parse stores
            // under ComponentCacheDirectory.
            ComponentManifestationRefHandler handler = new ComponentManifestationRefHandler(
                    componentDiskArea);
            StaxXIPHelper<TypeComponentManifestation> parser = new StaxXIPHelper<TypeComponentManifestation>(
                    handler);
            inputStream = new FileInputStream(xipInputFile);
            parser.parse(inputStream);
            componentManifestations = handler.getComponentRefs();
            // allFileRefs is set only when the read succeeds; on failure parse returns before it
            // is used.
            allFileRefs = handler.getFileRefs();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            CloseUtils.close(inputStream);
        }
    }

    /**
     * Stops at the first unmatched entry. For example, {CM1 to C1, CM2 to C9} checked against DU
     * components {C1, C2} reports SDB_MIGM_10 for CM2 and returns false.
     */
    private boolean checkDUComponents(Map<String, String> unMigratedComponentManifestations,
            List<TypeDeliverableUnit> deliverableUnits, ProcessInputs requestInputs) {

        Set<String> duComponents = getAllComponentsInDeliverableUnits(deliverableUnits);

        for (Map.Entry<String, String> entry : unMigratedComponentManifestations.entrySet()) {
            String manifestationRef = entry.getKey();
            String componentRef = entry.getValue();

            if (!duComponents.contains(componentRef)) {
                requestInputs.getErrorWriter().error(
                        ErrorCodes.SDB_MIGM_10.name(),
                        "No DU Component for Component Manifestation: " + manifestationRef, "",
                        new Object[] { manifestationRef });
                return false;
            }
        }

        return true;
    }

    private Set<String> getAllComponentsInDeliverableUnits(
            List<TypeDeliverableUnit> deliverableUnits) {

        // The set is used only for membership tests, so components that appear in several units
        // collapse to one entry.
        Set<String> components = new TreeSet<String>();

        for (TypeDeliverableUnit deliverableUnit : deliverableUnits) {
            for (TypeDeliverableUnitComponent component : deliverableUnit
                    .getDeliverableUnitComponent()) {
                components.add(component.getComponentRef());
            }
        }
        return components;
    }

    private void determineUnmigratedFiles() {
        // Copying keeps allFileRefs intact. For example, all refs {F1, F2, F3} with one unit
        // listing F2 at risk leave {F1, F3}.
        unmigratedFileRefs = new HashSet<String>(allFileRefs);
        for (TypeTransformationUnit transformationUnit : transformationUnits.values()) {
            // A unit with no files-at-risk element removes nothing.
            if (transformationUnit.getFilesAtRisk() != null) {
                unmigratedFileRefs.removeAll(transformationUnit.getFilesAtRisk().getFileRef());
            }
        }
    }
}
