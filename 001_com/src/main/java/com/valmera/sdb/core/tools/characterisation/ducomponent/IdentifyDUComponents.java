package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.FileRefLookup;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.FileRefLookupMemoryImpl;
import com.valmera.sdb.core.utilities.FileUtilities;

import java.io.File;
import java.util.Set;

import uk.gov.bravezo.pronom.pp.ComponentTool;

/**
 * This class is the XCI service for identifying the components within each one
 * of a set of deliverable units described in an XIP file. Cancel is supported.
 * 
 * @see DUCharacterisationInfo
 */
public class IdentifyDUComponents extends CharacteriseDUComponents implements
        JobQueueServiceCommand {

    /**
     * @return the resource key of the job description.
     */
    public String getDescription() {
        return "identify.du.components.job.description";
    }

    /**
     * See super type definition.
     */
    @Override
    public String getName() {
        return "Create Components";
    }

    /**
     * See super type definition.
     */
    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * Accessor for the configured tools used to identify components within the
     * DU.
     * 
     * @return the set of tools used during identification.
     * @throws Exception if the tools cannot be loaded
     */
    private Set<ComponentTool> getComponentIdentificationTools()
            throws Exception {
        return ducUtilities.getComponentIdentificationTools();
    }

    /**
     * @return returns success or failure.
     */
    @Override
    protected boolean characteriseDeliverableUnit(String inputFile,
            String outputFile, ProcessInputs request,
            File fileEntityDirectory)
            throws Exception {
        // Wrap the information we need regarding the current deliverable unit
        // so that we avoid passing so many parameters around.
        DUCharacterisationInfo characterisationInfo = new DUCharacterisationInfo(
                inputFile, request);
        // Load the configured pronom component identification tools.
        Set<ComponentTool> componentTools = getComponentIdentificationTools();
        boolean linked = true;

        // Tool loading happens before this try, so if it throws, the finally block does not run
        // and nothing is copied to the output file.
        try {
            // If this job has not been cancelled
            if (!isCancelled(request.getJobId())) {

                // Cancellation is checked once, before any tool runs; a cancel during the loop
                // does not stop it.
                FileRefLookup fileRefLookup = null;
                try {
                    fileRefLookup = new FileRefLookupMemoryImpl(request.getWorkArea(),
                            characterisationInfo.getCurrentInputFile(),
                            characterisationInfo.getFileLocationPath());
                } catch (Exception e) {
                    // On failure the lookup stays null and is still passed to every tool.
                    log.error("Unable to create file ref lookup object", e);
                }
                
                // Each tool identifies the components within the deliverable
                // unit.
                try {
                for (ComponentTool tool : componentTools) {
                    // getTool returns null for a bean that is not a DUCIdentificationProcess; that
                    // tool is skipped and the rest still run.
                    DUCIdentificationProcess identificationTool = getTool(tool.getClassName());
                    if (identificationTool != null) {
                        // This step just increments the 'temporary' file count.
                        characterisationInfo.nextOutputFile();
                        // Pass the latest version of the updated XIP file
                        // into each tool requesting that the tool identifies
                        // component information.
                        boolean success = identificationTool.identifyComponents(fileRefLookup,
                                characterisationInfo,
                                request.getErrorWriter());

                        log.debug("Cleaning up");

                        if (!success) {
                            // Fail!
                            log.error("Error calling child tool " + tool.getToolName());
                            // The finally blocks still run before this return, so the lookup's
                            // cleanUp below is still reached.
                            return false;
                        }
                        // Log it
                        log.debug("DU Component identification tool completed");
                    }
                }
                } finally {
                // Clean up the temporary file used to store identify filenames
                // by file ref
                if (fileRefLookup != null) {
                    fileRefLookup.cleanUp();
                }
                }
            }
        } finally {
            String currentOutputFile = characterisationInfo
                    .getCurrentOutputFile();
            if (currentOutputFile == null) {
                // No tool outputs were generated for some reason. (E.g. Error
                // or Cancellation). Just copy from the input to the output
                // file.
                FileUtilities.copyFile(new File(inputFile), new File(outputFile));
            } else {
                // output from the component tools so link them together and
                // remove temporary files
                if (!linkComponents(request, characterisationInfo
                        .getCurrentOutputFile(), outputFile)) {
                    // Record the failure; any exception thrown in the try block still propagates.
                    linked = false;
                } else {
                characterisationInfo.deleteTemporaryFiles();
                }
            }
        }

        return linked;
    }

    private boolean linkComponents(ProcessInputs request,
            String currentOutputFile,
            String outputFile) {
        // If the parameter is null, the linker runs without a component cache.
        String componentCacheDirectory = request.getParameter("ComponentCacheDirectory");
        DUComponentLinker linker = (DUComponentLinker) processQueue
                .createGenericToolWrapperObject("componentLinker");
        try {
            return linker.linkComponents(currentOutputFile, outputFile,
                    request.getWorkArea(), request.getErrorWriter(),
                    componentCacheDirectory);
        } catch (Exception e) {
            // Exceptions from the linker become a false result, so the job reports failure instead
            // of throwing.
            log.error("Error linking DU components", e);
            return false;
        }
    }

    /**
     * Creates the tool wrapper bean corresponding to the given name.
     * 
     * @param toolBeanName bean name of the tool.
     * @return the tool wrapper
     */
    protected DUCIdentificationProcess getTool(String toolBeanName) {
        Object o = processQueue.createGenericToolWrapperObject(toolBeanName);
        if (o != null && o instanceof DUCIdentificationProcess) {
            DUCIdentificationProcess process = (DUCIdentificationProcess) o;
            process.setToolBeanName(toolBeanName);
            return process;
        }
        log.error("Specified tool with bean name " + toolBeanName
                + " is not an instance of "
                + DUCIdentificationProcess.class.getName());
        return null;
    }
}
