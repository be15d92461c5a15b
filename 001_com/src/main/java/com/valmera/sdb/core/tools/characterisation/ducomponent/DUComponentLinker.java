package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.utilities.XIPParseException;
import com.valmera.sdb.core.xip.TypeComponentManifestation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class validates the Component Linkage within a DeliverableUnit. In short
 * it ensures that if a component manifestation has been associated with a file
 * via a LinkedComponentManifestationRef that an entry in the FileRef of the
 * same component manifestation will not exist and therefore the file will only
 * display once in the deliverable unit according to those hierarchical levels.
 * 
 */
@SuppressWarnings("unchecked")
public class DUComponentLinker {
    /**
     * Standard Logger.
     */
    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * Given a single deliverable unit in XIP format, this method will link the
     * files mapped to components and remove any duplicate component file
     * entries that may exist.
     * 
     * @param xmlInputFile : The single deliverable unit XIP file that requires
     *            validating
     * @param xmlOutputFile : The new single deliverable unit XIP file with
     *            changes applied
     * @param workArea : The file system location in which temporary files can
     *            be created.
     * @param errorWriter : The ErrorWriter to be used.
     * @param componentCacheDirectory the location to store cached components
     *            (may be null)
     */
    public boolean linkComponents(String xmlInputFile, String xmlOutputFile,
            String workArea, ErrorWriter errorWriter,
            String componentCacheDirectory) throws Exception {
        log.debug("Component linker started");

        File workarea = new File(workArea);

        // Missing file names or a nonexistent work area end the run before any file is opened. A
        // failure to report the error is ignored, so the false result is still returned.
        if ((xmlInputFile == null) || (xmlOutputFile == null)
                || !workarea.exists()) {
            try {
                errorWriter.error(ErrorCodes.SDB_DUCL_01.name(),
                        ErrorCodes.SDB_DUCL_01.toString(), null);
            } catch (Exception e1) {
                // Nothing more can be done here.
            }
            log.error("Invalid request parameters recieved");
            return false;
        }
        String tempFile = null;
        try {
            // The input is processed in three passes. The first collects which components list
            // each plain file. The second adds links while copying to a temporary file. The third
            // reads that temporary file and strips the linked file refs while writing the final
            // output. Each pass needs the previous one's result, so the order cannot change.
            Map<String, Set<UUID>> componentFiles = findComponentFiles(xmlInputFile);

            tempFile = File.createTempFile("linked", ".xip", workarea)
                    .getAbsolutePath();

            Map<UUID, Set<String>> filesToDelete = linkComponents(xmlInputFile,
                    tempFile, componentFiles);

            // The map is consumed here: each component's entry is removed from it as that
            // component is rewritten.
            deleteLinkedFiles(tempFile, xmlOutputFile, filesToDelete,
                    componentCacheDirectory);

            // A leftover temporary file is only logged; the result stays true.
            if (!new File(tempFile).delete()) {
                log.error("Cannot delete temporary file " + tempFile);
            }

        } catch (XIPParseException e) {
            if (tempFile != null && !new File(tempFile).delete()) {
                log.error("Cannot delete temporary file " + tempFile);
            }
            log.error(e.getMessage(), e);
            errorWriter.error(ErrorCodes.SDB_DUCL_02.name(),
                    ErrorCodes.SDB_DUCL_02.toString() + e.getMessage(), null,
                    new Object[] { e.getMessage() });
            return false;
        } catch (IOException e) {
            log.error(
                    "Could not create temporary file in workarea "
                            + workarea.getAbsolutePath(), e);
            return false;
        }
        return true;
    }

    /**
     * Check through the specified XIP file and map any files to components
     * using their id.
     * 
     * @param inputXMLFile input XIP document containing files
     * @return Map of file refs to the components that use them
     * @throws XIPParseException if there is a problem parsing the XIP file
     */
    protected Map<String, Set<UUID>> findComponentFiles(String inputXMLFile)
            throws XIPParseException {
        log.debug("Finding component files");

        // Keyed by file ref. Each value holds the components that list the file as a plain FileRef
        // but not as a MasterFileRef. Example: component A with FileRef f1, f2 and MasterFileRef
        // f1 gives {f2: {A}}.
        Map<String, Set<UUID>> componentFiles = new HashMap<String, Set<UUID>>();
        StaxXIPHandler<TypeComponentManifestation> componentFileHandler = new ComponentFileHandler(
                componentFiles);

        FileInputStream inputStream = null;

        try {
            StaxXIPHelper<TypeComponentManifestation> parser = new StaxXIPHelper<TypeComponentManifestation>(
                    componentFileHandler);
            inputStream = new FileInputStream(inputXMLFile);
            parser.parse(inputStream, "XIP/Files");
        } catch (Exception e) {
            // Any failure opening or parsing is rethrown as XIPParseException, which the caller
            // reports as SDB_DUCL_02.
            String message = "Cannot get ComponentManifestation details from "
                    + inputXMLFile;
            throw new XIPParseException(message, e);
        } finally {
            CloseUtils.close(inputStream);
        }
        return componentFiles;
    }

    /**
     * Identify components that are associated with a file and update the
     * component reference for that file.
     * 
     * @param inputXMLFile input XIP document containing the component
     *            references
     * @param outputXMLFile target XIP document
     * @param componentFiles map of file refs to the components that use them
     * @return A map of component manifestation refs to the file refs that
     *         should be removed from them
     * @throws XIPParseException if there is an error parsing the XIP file
     */
    protected Map<UUID, Set<String>> linkComponents(String inputXMLFile,
            String outputXMLFile, Map<String, Set<UUID>> componentFiles)
            throws XIPParseException {
        log.debug("linking components");

        ComponentLinkerHandler componentLinkerHandler = new ComponentLinkerHandler(
                componentFiles);

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {

            StaxXIPHelper<TypeComponentManifestation> parser = new StaxXIPHelper<TypeComponentManifestation>(
                    componentLinkerHandler);
            inputStream = new FileInputStream(inputXMLFile);
            outputStream = new FileOutputStream(outputXMLFile);
            parser.parse(inputStream, outputStream);
        } catch (Exception e) {
            String message = "Error adding LinkedComponentManifestationRefs in ComponentManifestations from input file "
                    + inputXMLFile + " to output file " + outputXMLFile;
            throw new XIPParseException(message, e);
        } finally {
            CloseUtils.close(inputStream);
            CloseUtils.close(outputStream);
        }
        return componentLinkerHandler.getFileRefsToUpdate();
    }

    /**
     * Removes file ref entries in ComponentManifestations according to the
     * supplied parameters
     * 
     * @param inputXIPFile XIP document
     * @param outputXIPFile target XIP document
     * @param filesToRemove The FileRefs to remove from each ComponentFile
     * @param componentCacheDirectory directory to cache component
     *            manifestations (may be null)
     * @throws XIPParseException if there is an error parsing the XIP file
     */
    protected void deleteLinkedFiles(String inputXIPFile, String outputXIPFile,
            Map<UUID, Set<String>> filesToRemove, String componentCacheDirectory)
            throws XIPParseException {
        log.debug("Deleting linked component files");

        ComponentFileDeletionHandler componentFileDeletionHandler = new ComponentFileDeletionHandler(
                filesToRemove);

        // An unusable cache directory is only logged; the pass still runs, but without caching.
        if (componentCacheDirectory != null) {
            File cacheDir = new File(componentCacheDirectory);
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                componentFileDeletionHandler
                        .setComponentCacheDirectory(cacheDir);
            } else {
                log.error("Specified component manifestation cache directory "
                        + componentCacheDirectory + " is not valid");
            }
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            StaxXIPHelper<TypeComponentManifestation> parser = new StaxXIPHelper<TypeComponentManifestation>(
                    componentFileDeletionHandler);
            inputStream = new FileInputStream(inputXIPFile);
            outputStream = new FileOutputStream(outputXIPFile);
            parser.parse(inputStream, outputStream);
        } catch (Exception e) {
            String message = "Error deleting FileRefs from input file "
                    + inputXIPFile + " to output file " + outputXIPFile;
            throw new XIPParseException(message, e);
        } finally {
            CloseUtils.close(inputStream);
            CloseUtils.close(outputStream);
        }
    }

    /** Used to parse the DU looking for component file associations */
    private static class ComponentFileHandler implements
            StaxXIPHandler<TypeComponentManifestation> {
        Map<String, Set<UUID>> componentFiles;

        public ComponentFileHandler(Map<String, Set<UUID>> componentFiles) {
            this.componentFiles = componentFiles;
        }

        @Override
        public Class<TypeComponentManifestation> getBaseClass() {
            return TypeComponentManifestation.class;

        }

        @Override
        public String getNodePath() {
            return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
        }

        @Override
        public TypeComponentManifestation processNode(
                TypeComponentManifestation componentManifestation)
                throws ParseEndException, Exception {
            // UUID.fromString throws IllegalArgumentException for a ref that is not a UUID.
            UUID componentManifestationRef = UUID
                    .fromString(componentManifestation
                            .getComponentManifestationRef());
            // A file that is also this component's master is not recorded, so a component never
            // links to itself through its own master file.
            List<String> fileRefs = componentManifestation.getFileRef();
            // Remove all file refs that are also in the MasterFileRef block
            fileRefs.removeAll(componentManifestation.getMasterFileRef());
            for (String fileRef : fileRefs) {
                if (componentFiles.get(fileRef) == null) {
                    componentFiles.put(fileRef, new HashSet<UUID>());
                }
                componentFiles.get(fileRef).add(componentManifestationRef);
            }
            // No need to output anything so return null.
            return null;
        }
    }

    /**
     * Used to parse the DU and create LinkedComponentReferences where
     * appropriate
     */
    private static class ComponentLinkerHandler implements
            StaxXIPHandler<TypeComponentManifestation> {
        Map<String, Set<UUID>> componentFiles;
        Map<UUID, Set<String>> fileRefsToUpdate = new HashMap<UUID, Set<String>>();

        public ComponentLinkerHandler(Map<String, Set<UUID>> componentFiles) {
            this.componentFiles = componentFiles;
        }

        @Override
        public Class<TypeComponentManifestation> getBaseClass() {
            return TypeComponentManifestation.class;
        }

        @Override
        public String getNodePath() {
            return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
        }

        @Override
        public TypeComponentManifestation processNode(
                TypeComponentManifestation componentManifestation)
                throws ParseEndException, Exception {
            // For each master file of this component, every component that lists the same file as
            // a plain FileRef becomes a linked component. Example: given {f2: {A}} and this
            // component B with MasterFileRef f2, B gains LinkedComponentManifestationRef A, and
            // the result maps A to {f2}.
            for (String masterFileRef : componentManifestation
                    .getMasterFileRef()) {
                Set<UUID> componentRefs = componentFiles.get(masterFileRef);
                if (componentRefs != null) {
                    Set<UUID> refsToRemove = new HashSet<UUID>();
                    for (UUID componentRef : componentRefs) {
                        // The ref is written in UUID.toString form, which is lowercase and may
                        // differ in case from the text in the source.
                        String componentRefValue = componentRef.toString();
                        List<String> linkedComponentRefs = componentManifestation
                                .getLinkedComponentManifestationRef();
                        // Do not include duplicates!!
                        if (!linkedComponentRefs.contains(componentRefValue)) {
                            linkedComponentRefs.add(componentRefValue);
                        }
                        // Removals are collected and applied after the loop, because removing from
                        // the set while iterating over it throws ConcurrentModificationException.
                        refsToRemove.add(componentRef);
                        if (fileRefsToUpdate.get(componentRef) == null) {
                            fileRefsToUpdate.put(componentRef,
                                    new HashSet<String>());
                        }
                        fileRefsToUpdate.get(componentRef).add(masterFileRef);
                    }
                    // Emptying the entry means only the first master in document order claims a
                    // shared file; later masters of the same file add no links.
                    componentRefs.removeAll(refsToRemove);
                }
            }
            // We have modified the component manifestation so return the
            // original object.
            return componentManifestation;
        }

        /**
         * @return fileRefsToUpdate
         */
        public Map<UUID, Set<String>> getFileRefsToUpdate() {
            return this.fileRefsToUpdate;
        }
    }

    /**
     * Used to parse the DU and remove duplicate references for linked
     * components identified.
     */
    private class ComponentFileDeletionHandler implements
            StaxXIPHandler<TypeComponentManifestation> {
        private Map<UUID, Set<String>> fileRefsToUpdate = new HashMap<UUID, Set<String>>();
        private File componentCacheDirectory = null;

        /**
         * Set the component manifestation cache directory. Parsed
         * component manifestation instances will be saved into this directory
         * 
         * @param componentCacheDirectory directory to store cached component
         *            manifestations
         */
        public void setComponentCacheDirectory(File componentCacheDirectory) {
            this.componentCacheDirectory = componentCacheDirectory;
        }

        public ComponentFileDeletionHandler(
                Map<UUID, Set<String>> fileRefsToUpdate) {
            this.fileRefsToUpdate = fileRefsToUpdate;
        }

        @Override
        public Class<TypeComponentManifestation> getBaseClass() {
            return TypeComponentManifestation.class;
        }

        @Override
        public String getNodePath() {
            return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
        }

        @Override
        public TypeComponentManifestation processNode(
                TypeComponentManifestation componentManifestation)
                throws ParseEndException, Exception {
            // UUID.fromString throws IllegalArgumentException for a ref that is not a UUID.
            UUID componentManifestationRef = UUID
                    .fromString(componentManifestation
                            .getComponentManifestationRef());
            Set<String> fileRefsToRemove = fileRefsToUpdate
                    .get(componentManifestationRef);
            if (fileRefsToRemove != null) {
                // Master refs of this component are excluded, so a file is only dropped where it
                // is a plain FileRef.
                Set<String> componentFileRefs = new HashSet<String>();
                componentFileRefs.addAll(componentManifestation.getFileRef());
                componentFileRefs.removeAll(componentManifestation
                        .getMasterFileRef());
                for (String fileRef : fileRefsToRemove) {
                    if (componentFileRefs.contains(fileRef)) {
                        // List.remove drops only the first matching entry.
                        if (!componentManifestation.getFileRef().remove(fileRef)) {
                            log.error("Could not remove FileRef from ComponentManifestation");
                        }
                    }
                }
                // Removing the entry means a repeated ComponentManifestationRef later in the file
                // is left unchanged.
                fileRefsToUpdate.remove(componentManifestationRef);
            }
            // Add the manifestation to the cache directory for subsequent
            // processing
            if (componentCacheDirectory != null) {
                // When a directory is set, every manifestation is cached, whether changed or not,
                // and only after its refs have been removed.
                XIPComponentManifestationCache.cacheComponentManifestation(
                        componentCacheDirectory, componentManifestation);
            }
            // We have modified the component manifestation so return it.
            return componentManifestation;
        }
    }
}
