/*
 * Characterises a single XIP file as a chain of sub-jobs, each reading the previous one's XML
 * output. After the request is validated, CHR3 writes to a temporary file in the work area. Then
 * either one analyseDUC job, when useCompactDUC is set, or DUC1 followed by DUC2 carries the data
 * on to the requested output file. Each temporary file is deleted once the next step has read it.
 * Every sub-job goes through startJob, which blocks until the job finishes, and a job with no
 * parent finally closes its extraction directory.
 */
package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.common.ValidateParameters;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.ExtractionDirectory;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.ExtractionDirectoryManager;

import java.io.File;
import java.util.Properties;

import org.springframework.util.StringUtils;

/**
 * Characterise a (XIP) file
 */
public class CharacteriseXIP extends AbstractJobQueueProcess implements JobQueueServiceCommand {

    /**
     * Selects the DUC path. It is false by default, so the two-step DUC1/DUC2 chain runs unless
     * setUseCompactDUC turns it on.
     */
    private Boolean useCompactDUC = false;

    public String getDescription() {
        return "characterise.xip.job.description";
    }

    @Override
    public String getName() {
        return "Characterise XIP";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    public boolean start(ProcessInputs requestInputs) throws Exception {
        // Validate request parameters

        ValidateParameters parameters = new ValidateParameters(requestInputs);
        if (parameters.validate()) {
            log.info("Using new style DUC: " + useCompactDUC);
            int jobId = requestInputs.getJobId();
            // Temporary files are created in this directory, so the work area must exist and be
            // writable, or createTempFile throws into the catch below.
            File workarea = new File(requestInputs.getWorkArea());
            try {
                File currentInputFile = new File(parameters.getInputFile());
                File currentOutputFile = null;
                // Extract characterisation information
                updatePercentComplete(jobId, 1, 5, "CHR3");
                if (!isCancelled(jobId)) {
                    // CHR3 reads the request's input file and writes to a fresh temporary file
                    // with the CHR1 prefix.
                    currentOutputFile = File.createTempFile("CHR1", ".xip", workarea);
                    if (!chr3(currentInputFile.getAbsolutePath(), currentOutputFile.getAbsolutePath(), parameters.getFileLocationPath(), requestInputs)) {
                        return false;
                    }
                }
                // The compact path reports progress as step 2 of 5, and the split path as steps 3
                // and 4 of 5. CHR3 reports step 1 of 5 on both paths.
                if (useCompactDUC) {
                    log.info("running new DUC");
                    // New style DUC - all-in-one
                    if (!isCancelled(jobId)) {
                        updatePercentComplete(jobId, 2, 5, "DUC");
                        // analyseDUC reads CHR3's temporary output and writes directly to the
                        // requested output file.
                        currentInputFile = currentOutputFile;
                        currentOutputFile = new File(parameters.getOutputFile());
                        boolean ducResult = startJob(currentInputFile.getAbsolutePath(), currentOutputFile.getAbsolutePath(), parameters.getFileLocationPath(), requestInputs, "analyseDUC");
                        // clean up first temporary file
                        if (!currentInputFile.delete()) {
                            log.error("Failed to delete temporary file in CHR1 " + currentInputFile.getAbsolutePath());
                        }
                        // The temporary file is removed before the result is checked, so it is
                        // gone whether or not analyseDUC succeeded. A failed delete is only
                        // logged.
                        if (!ducResult) {
                            return false;
                        }
                    }
                } else {
                    // old style DUC
                    // Extract migration pathway information
                    updatePercentComplete(jobId, 3, 5, "DUC1");
                    if (!isCancelled(jobId)) {
                        currentInputFile = currentOutputFile;
                        // DUC1 writes to a second temporary file because its input, CHR3's output,
                        // still exists until DUC1 returns true.
                        currentOutputFile = File.createTempFile("CHR1", ".xip", workarea);
                        if (!duc1(currentInputFile.getAbsolutePath(), currentOutputFile.getAbsolutePath(), parameters.getFileLocationPath(), requestInputs)) {
                            return false;
                        }
                        // clean up first temporary file
                        if (!currentInputFile.delete()) {
                            log.error("Failed to delete temporary file in CHR1 " + currentInputFile.getAbsolutePath());
                        }
                    }
                    // Validate migrated files
                    updatePercentComplete(jobId, 4, 5, "DUC2");
                    if (!isCancelled(jobId)) {
                        currentInputFile = currentOutputFile;
                        // DUC2 turns the second temporary file into the requested output file.
                        currentOutputFile = new File(parameters.getOutputFile());
                        if (!duc2(currentInputFile.getAbsolutePath(), currentOutputFile.getAbsolutePath(), parameters.getFileLocationPath(), requestInputs)) {
                            return false;
                        }
                        // clean up second temporary file
                        if (!currentInputFile.delete()) {
                            log.error("Failed to delete temporary file in CHR1 " + currentInputFile.getAbsolutePath());
                        }
                    }
                }
                // Only a job with no parent closes the extraction directory registered under its
                // id. Child jobs leave it open for the parent that shares it.
                final Integer parentJobId = getParentJobID(jobId);
                if (parentJobId == null) {
                    // Parent job so close any open extraction directories.
                    // extraction directories shared between jobs are closed
                    // by the parent job so only close when you have no parent
                    final ExtractionDirectory extractDir = ExtractionDirectoryManager.getDirectory(jobId);
                    if (extractDir != null) {
                        extractDir.close();
                    }
                }
                return true;

            } catch (Exception e) {
                // Exceptions such as a failed temporary file creation are logged with their stack
                // trace and reported as false.
                log.error("Unknown error in " + getName() + " v." + getVersion(), e);
                return false;
            }
        } else {
            if (requestInputs.getErrorWriter() != null) {
                requestInputs.getErrorWriter().error("SDB_CHFS_01-" + parameters.getErrorCode(), parameters.getErrorMessage(), "", parameters.getErrorMessageArgs());
            }
            log.error("Error in " + getName() + " v." + getVersion() + ": " + parameters.getErrorMessage());
            return false;
        }

    }

    /**
     * chr3, duc1 and duc2 differ only in the command name they pass to startJob.
     */
    private boolean chr3(String inputXMLFile, String outputXMLFile, String fileLocationPath, ProcessInputs processInputs) {
        return startJob(inputXMLFile, outputXMLFile, fileLocationPath, processInputs, "CHR3");
    }

    private boolean duc1(String inputXMLFile, String outputXMLFile, String fileLocationPath, ProcessInputs processInputs) {
        return startJob(inputXMLFile, outputXMLFile, fileLocationPath, processInputs, "DUC1");
    }

    private boolean duc2(String inputXMLFile, String outputXMLFile, String fileLocationPath, ProcessInputs processInputs) {
        return startJob(inputXMLFile, outputXMLFile, fileLocationPath, processInputs, "DUC2");
    }

    /**
     * Copies every request parameter into the sub-job's Properties, then overrides XMLInputFile
     * and XMLOutputFile with this step's files and waits for the command to finish. If
     * fileLocationPath is blank, the job is never started: SDB_CHFS_01 is written when an error
     * writer exists, and false is returned so the caller stops the chain.
     */
    private boolean startJob(String inputXMLFile, String outputXMLFile, String fileLocationPath, ProcessInputs processInputs, String commandName) {
        boolean startResult = false;
        Properties jobProperties = new Properties();
        for (String key : processInputs.getParameterKeyset()) {
            jobProperties.setProperty(key, processInputs.getParameter(key));
        }
        jobProperties.setProperty("XMLInputFile", inputXMLFile);
        jobProperties.setProperty("XMLOutputFile", outputXMLFile);
        // hasText rejects null, empty and whitespace-only values; for example, "  " counts as
        // missing.
        if (StringUtils.hasText(fileLocationPath)) {
            jobProperties.setProperty("FileLocationPath", fileLocationPath);
            startResult = processQueue.startJobForRequestWaitForCompletion(commandName, processInputs.getJobId(), processInputs.getErrorWriter(), jobProperties);
        } else if (processInputs.getErrorWriter() != null) {
            processInputs.getErrorWriter().error("SDB_CHFS_01", "Missing parameters to CHR step", "Check Metadata from previous step");
        }
        return startResult;
    }

    /**
     * Must be set before start runs; start reads this value to choose the DUC path.
     */
    public void setUseCompactDUC(Boolean useCompactDUC) {
        this.useCompactDUC = useCompactDUC;

    }

}
