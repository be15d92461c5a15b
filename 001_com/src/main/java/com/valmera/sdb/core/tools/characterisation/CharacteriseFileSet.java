/*
 * Runs a characterisation job over a set of files in four stages: identification, validation,
 * property extraction and object extraction. The start method checks the request, builds one
 * CharacterisationInfo that every stage shares, and runs the stages in order, stopping at the
 * first that returns false. Identification runs a single tool picked by the PUIDSplitter from the
 * technical registry's list and waits for it. Each later stage marks its step on the shared info,
 * lets the splitter divide the files into per-tool parameter sets, starts one job per set, waits
 * for them and hands the info to the FileMerger. The four collaborators come in through setters
 * and must be set before start runs.
 */
package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.ActiveProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.common.ValidateParameters;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import uk.gov.bravezo.pronom.chr.Tool;
import uk.gov.bravezo.pronom.chr.ToolList;

public class CharacteriseFileSet extends AbstractJobQueueProcess implements JobQueueServiceCommand {

    private TechnicalRegistry technicalRegistry = null;
    /**
     * Picks the identification tool, and in each later stage fills the shared info's parameter map
     * with one Properties entry per job to start.
     */
    private PUIDSplitter puidSplitter = null;
    private FileMerger fileMerger = null;
    private ConflictResolver conflictResolver = null;

    public void setConflictResolver(ConflictResolver conflictResolver) {
        this.conflictResolver = conflictResolver;
    }

    public void setTechnicalRegistry(TechnicalRegistry technicalRegistry) {
        this.technicalRegistry = technicalRegistry;
    }

    public void setPuidSplitter(PUIDSplitter puidSplitter) {
        this.puidSplitter = puidSplitter;
    }

    public void setFileMerger(FileMerger fileMerger) {
        this.fileMerger = fileMerger;
    }

    @Override
    public String getName() {
        return "Characterise Files";
    }

    public String getDescription() {
        return "characterise.file.set.job.description";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    public boolean start(ProcessInputs requestInputs) throws Exception {
        // Validate request parameters
        ValidateParameters parameters = new ValidateParameters(requestInputs);
        if (parameters.validate()) {
            // Record how many steps required for percentage completion updates
            final int currentStep = 0, totalSteps = 5, jobID = requestInputs.getJobId();
            // Build the CharacterisationInfo object to hold tool maps
            CharacterisationInfo toolInfo = new CharacterisationInfo();
            // The request inputs travel inside toolInfo, so every stage can reach the job id, the
            // job parameters and the error writer.
            toolInfo.setProcessInputs(requestInputs);
            try {
                // Identification
                if (!isCancelled(jobID)) {
                    updatePercentComplete(jobID, currentStep + 1, totalSteps, "Identification");
                    if (!identification(toolInfo)) {
                        return false;
                    }
                }
                // Validation
                if (!isCancelled(jobID)) {
                    updatePercentComplete(jobID, currentStep + 2, totalSteps, "Validation");
                    if (!validation(toolInfo)) {
                        return false;
                    }
                }
                // Property Extraction
                if (!isCancelled(jobID)) {
                    updatePercentComplete(jobID, currentStep + 3, totalSteps, "Property Extraction");
                    if (!propertyExtraction(toolInfo)) {
                        return false;
                    }
                }
                // Object Extraction
                if (isCancelled(jobID)) {
                    // A job cancelled before object extraction still returns true. Cancelled
                    // earlier stages are skipped the same way, because their blocks are simply not
                    // entered.
                    return true;
                } else {
                    updatePercentComplete(jobID, currentStep + 4, totalSteps, "Object Extraction");
                    if (!objectExtraction(toolInfo)) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                // Any exception from a stage, including one that identification rethrows, is
                // logged here and becomes a false result instead of propagating.
                log.error(e.getMessage());
                log.error("Error in " + getName() + " v" + getVersion() + ": " + e.getMessage());
                return false;
            }
        } else {
            // The error writer is optional here. When it is present, the code sent is SDB_CHFS_01,
            // a hyphen and the validator's own code.
            if (requestInputs.getErrorWriter() != null) {
                requestInputs.getErrorWriter().error(ErrorCodes.SDB_CHFS_01.name() + "-" + parameters.getErrorCode(), parameters.getErrorMessage(), "",
                        parameters.getErrorMessageArgs());
            }
            log.error("Error in " + getName() + " v" + getVersion() + ": " + parameters.getErrorMessage());
            return false;
        }
    }

    /**
     * Runs exactly one tool, the best of the registry's identification list, and blocks until it
     * finishes. A registry exception writes SDB_CHFS_02 and returns false. A null choice writes
     * SDB_CHFS_03 and returns false. A failure while starting the job is logged and rethrown to
     * start.
     */
    public boolean identification(CharacterisationInfo toolInfo) throws Exception {
        ToolList toolList;
        try {
            toolList = technicalRegistry.getIdentificationTools();
        } catch (Exception e) {
            log.error("Error getting identification tools from the technical registry: " + e.getMessage());
            toolInfo.getProcessInputs().getErrorWriter().error(ErrorCodes.SDB_CHFS_02.name(), "Error getting identification tools from the technical registry: " + e.getMessage(), null,
                    new Object[]{e.getMessage()});
            return false;
        }
        Tool identificationTool = puidSplitter.getBestTool(toolList);
        if (identificationTool == null) {
            log.error("No identification tools available");
            toolInfo.getProcessInputs().getErrorWriter().error(ErrorCodes.SDB_CHFS_03.name(), "No identification tools available", null);
            return false;
        }
        try {
            // The tool's class name serves as the job command, and the request's job parameters
            // are passed on unchanged.
            boolean toolSuccess = processQueue.startJobForRequestWaitForCompletion(identificationTool.getClassName(), toolInfo.getProcessInputs().getJobId(),
                    toolInfo.getProcessInputs().getErrorWriter(), toolInfo.getProcessInputs().getJobParameters());
            if (toolSuccess) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            log.error("Error starting DROID task in " + getName() + " v." + getVersion() + ": " + e.getMessage());
            throw e;
        }
    }

    public boolean validation(CharacterisationInfo toolInfo) throws Exception {
        // The step must be marked before nextCharacterisationStep runs, because the conflict
        // branch there tests isObjectExtractionStep on toolInfo.
        toolInfo.startValidationStep();
        return nextCharacterisationStep(toolInfo);
    }

    public boolean propertyExtraction(CharacterisationInfo toolInfo) throws Exception {
        toolInfo.startPropertyExtractionStep();
        return nextCharacterisationStep(toolInfo);
    }

    public boolean objectExtraction(CharacterisationInfo toolInfo) throws Exception {
        toolInfo.startObjectExtractionStep();
        return nextCharacterisationStep(toolInfo);
    }

    /**
     * Works in two phases. Every job in the splitter's map is started first, and then each one is
     * awaited in start order. The merge runs only after all of them succeed. A start failure, a
     * false job result or a merge exception returns false at once, and any remaining jobs are not
     * awaited.
     */
    private boolean nextCharacterisationStep(CharacterisationInfo toolInfo) throws Exception {

        // Create a map of counterparts for each of these tools and split the
        // files
        puidSplitter.split(toolInfo);
        // From this point on, all of the parameters needed to start a tool job
        // should be in the parameters objects
        Map<String, Properties> toolMap = toolInfo.getParameters();
        // just get the keys
        Set<String> tools = toolMap.keySet();
        // Holds the handles of the started jobs, so that all of them are started before the first
        // one is awaited.
        List<ActiveProcess> processes = new ArrayList<ActiveProcess>();
        // When present, this path is written into every job's Properties below, replacing any
        // FileLocationPath the splitter set.
        String jobRoot = toolInfo.getProcessInputs().getJobParameters().getProperty("FileLocationPath");
        for (String tool : tools) {
            // Check there is a tool available
            if (tool.equals("noToolsAvailable") || tool.equals("XMLInputFile") || tool.equals("XMLOutputFile")
                    || tool.startsWith("conflicts")) {
                // Keys noToolsAvailable, XMLInputFile and XMLOutputFile never start a job. Keys
                // beginning with conflicts start a ConflictResolver job, named by its canonical
                // class name, during validation and property extraction, but are skipped during
                // object extraction.
                if (tool.startsWith("conflicts") && !toolInfo.isObjectExtractionStep()) {
                    // Conflict resolution for properties and validation
                    try {
                        // Find the file location path for this request
                        Properties jobParameters = toolMap.get(tool);
                        // Add the file location path if available to the
                        // parameters
                        if (jobRoot != null) {
                            jobParameters.setProperty("FileLocationPath", jobRoot);
                        }
                        // Start the job
                        processes.add(processQueue.startJobForRequest(conflictResolver.getClass().getCanonicalName(), toolInfo.getProcessInputs().getJobId(), toolInfo.getProcessInputs()
                                .getErrorWriter(), jobParameters));

                    } catch (Exception e) {
                        log.error("Error starting conflict resolution tool in " + getName() + " v." + getVersion() + ": " + e.getMessage());
                        // A start failure abandons the whole stage, and jobs already started are
                        // not awaited.
                        return false;
                    }
                }
            } else {
                // An ordinary entry must carry a ToolBeanName property, which names the bean the
                // job queue runs.
                try {
                    // Find the file location path for this request
                    Properties jobParameters = toolMap.get(tool);
                    // Add the file location path if available to the parameters
                    if (jobRoot != null) {
                        jobParameters.setProperty("FileLocationPath", jobRoot);
                    }
                    // get the name of the bean to be run
                    String toolBeanName = jobParameters.getProperty("ToolBeanName");
                    // start the job
                    processes.add(processQueue.startJobForRequest(toolBeanName, toolInfo.getProcessInputs().getJobId(), toolInfo.getProcessInputs().getErrorWriter(), jobParameters));
                } catch (Exception e) {
                    log.error("Error starting tool " + tool + " in " + getName() + " v." + getVersion() + ": " + e.getMessage());
                    return false;
                }
            }
        }
        // Null handles are skipped, so they count as neither success nor failure.
        for (ActiveProcess process : processes) {
            if (process != null) {
                // get() waits for the job to end. The cast and unboxing mean that a null or
                // non-Boolean result throws, and start's catch block receives that exception.
                boolean toolSuccess = (Boolean) process.get();
                if (!toolSuccess) {
                    log.error(toolInfo.getCurrentErrorString());
                    return false;
                }
            }
        }

        // merge results in output file
        try {
            // The merger receives the same toolInfo, so it sees the current step and the per-tool
            // parameters the splitter produced.
            fileMerger.merge(toolInfo);
        } catch (FileNotFoundException fnfEx) {
            // A missing file and any other merge error both end the stage with false; only the log
            // text differs.
            log.error("Error merging xml files: " + fnfEx.getMessage());
            return false;
        } catch (Exception e) {
            log.error("Unknown error merging files: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Inside this class, this nested enum shadows the package-level ErrorCodes. The SDB_CHFS
     * constants therefore resolve here, carry no description, and are used only through name().
     */
    private enum ErrorCodes {
        SDB_CHFS_01, SDB_CHFS_02, SDB_CHFS_03,
    }
}
