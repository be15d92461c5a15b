package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.common.ValidateParameters;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

/**
 * Resolves conflicts between multiple characterisation tools by running each
 * of the conflicting tools in turn on the same file set.
 */
public class ConflictResolver extends AbstractJobQueueProcess {
    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return "Validates or extracts properties from files with conflicting PUIDs";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "Conflict Resolver";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * {@inheritDoc}
     */
    public boolean start(ProcessInputs jobInputs) throws Exception {
        // Tools are numbered from 1. FileHandler uses the number to pick each tool's input and
        // output file.
        int currentTool = 1;
        // Check the mandatory input parameters exist
        ValidateParameters parameters = new ValidateParameters(jobInputs);
        if (parameters.validate()) {
            // Create the temporary files needed for processing
            FileHandler fileHandler = null;
            try {
                // The total comes from the same key set as the loop below. The tool processed last
                // gets the real output file.
                fileHandler = new FileHandler(jobInputs.getWorkArea(), parameters.getInputFile(), parameters.getOutputFile(), numberOfToolsRequired(jobInputs.getParameterKeyset()));
            } catch (IOException e) {
                log.error("Error creating temporary files in " + getName() + " v." + getVersion() + ": " + e.getMessage());
                return false;
            }

            // Tools run in key-set iteration order, each reading the previous tool's output.
            try {
            for (String key : jobInputs.getParameterKeyset()) {
                // Only keys starting with "tool" name a tool to run
                if (key.startsWith("tool")) {
                    String inputXML = fileHandler.getInputFile(currentTool);
                    String outputXML = fileHandler.getOutputFile(currentTool);

                    // Create a new properties object for the job
                    Properties subJobParameters = new Properties();

                    // Add new input/output file properties
                    subJobParameters.setProperty("XMLInputFile", inputXML);
                    subJobParameters.setProperty("XMLOutputFile", outputXML);
                    // Pass on the file location path, if the request has one
                    if (parameters.getFileLocationPath() != null) {
                        subJobParameters.setProperty("FileLocationPath", parameters.getFileLocationPath());
                    }

                    // Extract the tool id and beanname from the parameter value
                    String[] toolValue = jobInputs.getParameter(key).split("/");
                    if (toolValue.length != 2) {
                        log.error("Invalid tool parameter value. Key: \"" + key + "\", value: \"" + jobInputs.getParameter(key) + "\"");
                        return false;
                    }
                    String toolID = toolValue[0];
                    String toolBeanName = toolValue[1];

                    // Add the tool id
                    subJobParameters.put("ToolID", toolID);

                    // Start the job and wait for it to complete, counting the
                    // steps as we go
                    processQueue.startJobForRequestWaitForCompletion(toolBeanName, jobInputs.getJobId(), jobInputs.getErrorWriter(), subJobParameters);
                    currentTool++;
                }
            }

            } finally {
                // Tidy up the temp files
                fileHandler.deleteTempFiles();
            }

            return true;
        } else {
            if (jobInputs.getErrorWriter() != null) {
                jobInputs.getErrorWriter().error(ErrorCodes.SDB_CRES_01.name() + "-" + parameters.getErrorCode(), parameters.getErrorMessage(), "", parameters.getErrorMessageArgs());
            }
            log.error("Invalid parameters received by " + getName() + " v." + getVersion());
            return false;
        }
    }

    /**
     * Get the number of tools to be run by counting how many parameters start
     * with "tool". Logs an error if this is less than 2, should never be used
     * in this case.
     * 
     * @param parameters
     *            the job parameter names
     * @return the number of tools
     */
    private int numberOfToolsRequired(Set<String> parameters) {
        int count = 0;
        for (String key : parameters) {
            if (key.startsWith("tool")) {
                count++;
            }
        }
        // Fewer than two tools is only logged. With one tool, tool 1 reads the input file and
        // writes the output file directly.
        if (count < 2) {
            log.error("Incorrect number of conflicting PUIDs recorded");
        }
        return count;
    }

    /**
     * Private helper class to handle the temporary files for the conflict
     * resolver. The input file for the first processing step also needs to keep
     * the original inputXML file, and the final step must write the output to
     * the outputXML file, so all tool runs between must alternate their input
     * and output files.
     */
    private static class FileHandler {

        private File temporaryFile1;

        private File temporaryFile2;

        private String inputXML;

        private String outputXML;

        private int totalNumberOfTools;

        /**
         * Constructor
         * 
         * @param workingArea
         *            directory in which to create the temporary files
         * @param inputXML
         *            the input XML file
         * @param outputXML
         *            the output XML file
         * @param totalNumberOfTools
         *            the total number of tools to be run
         * @throws IOException
         *             if the temporary files can't be created
         */
        FileHandler(String workingArea, String inputXML, String outputXML, int totalNumberOfTools) throws IOException {
            File baseDirectory = new File(workingArea);
            // Both temp files are always created, even when a run uses only one or none. For
            // example, two tools use only temporaryFile1.
            this.temporaryFile1 = File.createTempFile("temp", ".xml", baseDirectory);
            this.temporaryFile2 = File.createTempFile("temp", ".xml", baseDirectory);
            this.inputXML = inputXML;
            this.outputXML = outputXML;
            this.totalNumberOfTools = totalNumberOfTools;
        }

        /**
         * Helper method to return the input file for a tool run.
         * 
         * @param currentTool
         *            the current tool number (1,2,3...)
         * @return the original input file for the first tool, otherwise a
         *         temporary file "workingArea/temp...xml"
         */
        String getInputFile(int currentTool) {
            if (currentTool == 1) {
                return inputXML;
            }
            // Even tools read temporaryFile1, which the odd tool before them wrote. For example,
            // with 3 tools: tool 1 reads input and writes temp1, tool 2 reads temp1 and writes
            // temp2, tool 3 reads temp2 and writes output.
            if (currentTool % 2 == 0) {
                return temporaryFile1.getAbsolutePath();
            } else {
                return temporaryFile2.getAbsolutePath();
            }
        }

        /**
         * Helper method to return the output file for a tool run.
         * 
         * @param currentTool
         *            the current tool number (1,2,3...)
         * @return the final output file for the last tool, otherwise a
         *         temporary file "workingArea/temp...xml"
         */
        String getOutputFile(int currentTool) {
            // Checked before parity so the last tool always writes the final output. With 4 tools,
            // tool 3 writes temp1 and tool 4 reads temp1 and writes output.
            if (currentTool == totalNumberOfTools) {
                return outputXML;
            }
            if (currentTool % 2 == 0) {
                return temporaryFile2.getAbsolutePath();
            } else {
                return temporaryFile1.getAbsolutePath();
            }
        }

        void deleteTempFiles() {
            // Delete results are ignored, so a file that cannot be removed stays in the work area.
            temporaryFile1.delete();
            temporaryFile2.delete();
        }
    }

    private enum ErrorCodes {
        SDB_CRES_01
    }
}
