/*
 * Runs the component measurement tools that apply to a deliverable unit's XIP metadata.
 * characteriseDeliverableUnit first reads the component manifestation types to choose the tools.
 * It then builds a component cache directory, or reuses a supplied one, and uses
 * ComponentFileSortHandler to copy each component's master file refs into the cached copies of its
 * linked components. Each chosen tool then runs in turn, sharing the characterisation info, a file
 * ref lookup and the cache directory. Finally the latest output, or the unchanged input if none
 * was produced, is copied to the output file, and a cache built by this job is deleted.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.EntityExtractorHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.FileRefLookup;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.FileRefLookupMemoryImpl;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.utilities.XIPParseException;
import com.valmera.sdb.core.xip.TypeComponentManifestation;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import uk.gov.bravezo.pronom.pp.ComponentTool;

/**
 * Job that runs DU component measurement tools.
 * 
 */
public class MeasureDUComponents extends CharacteriseDUComponents implements
        JobQueueServiceCommand {

    public String getDescription() {
        return "measure.duc.components.job.description";
    }

    @Override
    public String getName() {
        return "Measure Components";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    protected boolean characteriseDeliverableUnit(String inputFile,
            String outputFile, ProcessInputs requestInputs,
            File fileEntityDirectory) throws Exception {
        log.debug("Starting DU component measurement");
        // Tracks the current input and output files across the tool runs; the final copy step
        // reads getCurrentOutputFile from it.
        DUCharacterisationInfo characterisationInfo = new DUCharacterisationInfo(
                inputFile, requestInputs);
        // Tools are chosen before the cache exists. A failure while reading the types is only
        // logged, so the set may come from a partial read or be empty.
        Set<ComponentTool> componentTools = getComponentCharacterisationTools(inputFile);
        File componentCacheDir = null;
        try {
            // Use the component cache directory given as a parameter, if any;
            // this allows manual setting of the cache directory and so aids
            // debugging. Otherwise build a new cache.
            String componentCache = requestInputs.getParameter("ComponentCacheDirectory");
            if (componentCache == null) {
                // The new cache is built inside the job's work area from the input XIP file.
                componentCacheDir = XIPComponentManifestationCache.cacheComponentManifestationEntities(new File(requestInputs.getWorkArea()), inputFile);
            } else {
                componentCacheDir = new File(componentCache);
            }
            // This runs for a supplied cache directory too, so a reused directory also gets master
            // file refs merged in. Refs already present are not added twice.
            updateComponentCache(componentCacheDir, inputFile);
        } catch (XIPParseException e) {
            log.error(e.getMessage(), e);
            requestInputs.getErrorWriter().error(com.valmera.sdb.core.tools.characterisation.ErrorCodes.SDB_MDUC_01.name(),
                    e.getMessage(), inputFile);
            // componentCacheDir is null if the cache build itself threw. Only a cache that this
            // job built is deleted; a supplied directory is left in place.
            if (componentCacheDir != null && requestInputs.getParameter("ComponentCacheDirectory") == null) {
                FileUtilities.deleteTree(componentCacheDir);
            }
            // Returning here skips the second try block, so nothing is copied to the output file
            // on this path.
            return false;
        }
        try {
            // When the job is cancelled, no tool runs, but true is still returned and the finally
            // block still writes the output file.
            if (!isCancelled(requestInputs.getJobId())) {
                FileRefLookup fileRefLookup = null;
                try {
                	// If construction fails, the error is logged and fileRefLookup stays null, and
                	// that null is passed to every tool.
                	fileRefLookup = new FileRefLookupMemoryImpl(requestInputs.getWorkArea(), characterisationInfo.getCurrentInputFile(), characterisationInfo.getFileLocationPath());
                } catch (Exception e) {
                	log.error("Unable to create file ref lookup object", e);
                }

                try {
            	for (ComponentTool tool : componentTools) {
                    // Moves to a fresh output file before each tool, so each tool run has its own
                    // output in characterisationInfo.
                    characterisationInfo.nextOutputFile();
                    DUCMeasurementProcess measurementTool = getTool(tool.getClassName());
                    log.debug("Starting measurement tool " + tool.getClassName());
                    boolean sucess = measurementTool.measureComponents(
                            characterisationInfo, requestInputs.getErrorWriter(),
                            fileEntityDirectory.getAbsolutePath(),
                            componentCacheDir.getAbsolutePath(), fileRefLookup);
                    log.debug("Measurement tool completed "
                            + (sucess ? "sucessfully" : "with errors"));
                    if (sucess) {
                        log.debug("DU component measurement tool completed");
                    } else {
                        log.error("Error calling child tool "
                                + tool.getClassName());
                        // The first failing tool ends the loop and the remaining tools are not
                        // run. Both finally blocks still clean up the lookup and write the latest
                        // output.
                        return false;
                    }
                }
                } finally {
                    // The inner finally releases the lookup before the outer finally deletes the
                    // cache and copies the output.
                    if (fileRefLookup != null) {
                        fileRefLookup.cleanUp();
                    }
                }
            }
            return true;
        } finally {
            if (requestInputs.getParameter("ComponentCacheDirectory") == null) {
                FileUtilities.deleteTree(componentCacheDir);
            }
            // With no current output file the input is copied unchanged, so the output file is
            // written even when no tool produced anything.
            if (characterisationInfo.getCurrentOutputFile() == null) {
                FileUtilities.copyFile(new File(inputFile), new File(
                        outputFile));
            } else {
                FileUtilities.copyFile(new File(characterisationInfo
                        .getCurrentOutputFile()), new File(outputFile));
                // Temporary files are deleted only after the latest one has been copied to the
                // output file.
                characterisationInfo.deleteTemporaryFiles();
            }
        }
    }

    /**
     * Establish the list of component measurement tools to invoke
     * 
     * @param inputXMLFile
     *            The input XIP file.
     * @return The set of tools to invoke.
     * @throws Exception
     */
    protected Set<ComponentTool> getComponentCharacterisationTools(String inputXMLFile)
            throws Exception {
        // Collects the text of each ComponentManifestationType element into a set, so a type used
        // by several components appears only once.
        EntityExtractorHandler<String> handler = new EntityExtractorHandler<String>(
                String.class,
                "XIP/DeliverableUnits/Manifestation/ComponentManifestation/ComponentManifestationType");
        FileInputStream inputStream = null;
        try {
            StaxXIPHelper<String> parser = new StaxXIPHelper<String>(handler);
            inputStream = new FileInputStream(inputXMLFile);
            parser.parse(inputStream, "XIP/Files");
        } catch (Exception e) {
            log.error("Error extracting component manifestation types from file "
                    + inputXMLFile, e);
        } finally {
            CloseUtils.close(inputStream);
        }
        Set<String> componentManifestationTypes = handler.getEntities();
        if (log.isDebugEnabled()) {
            log.debug("Component Manifestation types found in file "
                    + inputXMLFile + ": " + componentManifestationTypes);
        }
        // ducUtilities maps the collected types to the measurement tools to run.
        return ducUtilities
                .getComponentMeasurementTools(componentManifestationTypes);
    }

    /**
     * Add the master file refs of each ComponentManifestation in the input
     * file to its linked ComponentManifestations in the component cache.
     * 
     * @param componentCacheDirectory
     *            The component cache directory.
     * @param inputXIPFile
     *            The original input file.
     * @throws XIPParseException
     *             Error parsing input XIP file.
     */
    static protected void updateComponentCache(File componentCacheDirectory,
            String inputXIPFile) throws XIPParseException {
        // The handler changes the cache while the input file is being parsed, one
        // ComponentManifestation at a time.
        StaxXIPHandler<TypeComponentManifestation> handler = new ComponentFileSortHandler(
                componentCacheDirectory);
        FileInputStream inputStream = null;
        try {
            StaxXIPHelper<TypeComponentManifestation> parser = new StaxXIPHelper<TypeComponentManifestation>(
                    handler);
            inputStream = new FileInputStream(inputXIPFile);
            parser.parse(inputStream, "XIP/Files");
        } catch (Exception e) {
            // Any failure, including a malformed linked ref, is wrapped here.
            // characteriseDeliverableUnit catches it and reports SDB_MDUC_01.
            throw new XIPParseException(
                    "Error adding linked files to cached ComponentManifestations",
                    e);
        } finally {
            CloseUtils.close(inputStream);
        }
    }

    /**
     * Component manifestation handler to update the component cache
     * directories. This will be called for each ComponentManifestation in the
     * original xip file and will add its master file refs to the cached copies
     * of its linked manifestations.
     * 
     * 
     */
    private static class ComponentFileSortHandler implements StaxXIPHandler<TypeComponentManifestation> {

        /**
         * The directory that processNode reads linked components from and writes the updated
         * copies back to.
         */
        private final File componentCacheDirectory;

        private static Log staticLog = LogFactory
                .getLog(ComponentFileSortHandler.class);

        /**
         * @param cacheDirectory
         *            The component cache directory.
         */
        public ComponentFileSortHandler(File cacheDirectory) {
            componentCacheDirectory = cacheDirectory;
        }

        public Class<TypeComponentManifestation> getBaseClass() {
            return TypeComponentManifestation.class;
        }

        public String getNodePath() {
            return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
        }

        @Override
        public TypeComponentManifestation processNode(
                TypeComponentManifestation componentManifestation) throws Exception {
            // Components with no file refs are skipped entirely, including their links.
            if (componentManifestation.getFileRef().size() > 0) {
                // Only components with files are linked to those in the cache directory
                // Find linked components
                for (String linkedComponentRef : componentManifestation.getLinkedComponentManifestationRef()) {
                    // UUID.fromString throws on a malformed ref. That ends the parse and surfaces
                    // as an XIPParseException from updateComponentCache.
                    UUID linkedRef = UUID.fromString(linkedComponentRef);
                    TypeComponentManifestation linkedComponent = XIPComponentManifestationCache.getComponentManifestation(componentCacheDirectory, linkedRef);
                    if (linkedComponent != null) {
                        List<String> linkedComponentFiles = linkedComponent.getFileRef();
                        // Add missing file refs to cache copy of linked component
                        for (String fileRef : componentManifestation.getMasterFileRef()) {
                            // The contains check keeps refs unique. For example, master refs [a,
                            // b] merged into linked refs [b] give [b, a].
                            if (!linkedComponentFiles.contains(fileRef)) {
                                linkedComponentFiles.add(fileRef);
                            }
                        }
                        // Save updated component manifestation to cache
                        XIPComponentManifestationCache.cacheComponentManifestation(componentCacheDirectory, linkedComponent);
                    } else {
                        // A linked component missing from the cache is only logged; the parse goes
                        // on with the next link.
                        staticLog.error("DU component not found in component cache directory");
                    }
                }
            }
            // Returns null because the work is done in the cache; the parsed node itself is not
            // needed afterwards.
            return null;
        }

    }

    /**
     * Return an object wrapper for the specified tool.
     * 
     * @return The measurement process wrapper for the specified tool, or null
     *         if it is not a DUCMeasurementProcess.
     */
    protected DUCMeasurementProcess getTool(String toolBeanName) {
        // The wrapper is created by the process queue from the tool bean name taken from the
        // ComponentTool.
        Object o = processQueue.createGenericToolWrapperObject(toolBeanName);
        if ((o != null) && (o instanceof DUCMeasurementProcess)) {
            DUCMeasurementProcess process = (DUCMeasurementProcess) o;
            // The bean name is set on the wrapper before it is handed back to the measurement
            // loop.
            process.setToolBeanName(toolBeanName);
            return process;
        } else {
            log.error("Specified tool of type " + toolBeanName
                    + " is not an instance of "
                    + DUCMeasurementProcess.class.getName());
        }
        // Reached when the queue returns null or an object of another type; the error was logged
        // above.
        return null;
    }

}
