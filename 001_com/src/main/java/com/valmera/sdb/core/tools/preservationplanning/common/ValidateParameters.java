/*
 * Validates a job's ProcessInputs before a preservation-planning run, and exposes its named file
 * parameters through getters. validate() checks the inputs in a fixed order and stops at the first
 * failure. On failure it records a VP code, a message and optional format arguments in shared
 * fields, which the caller reads afterwards through getErrorCode, getErrorMessage and
 * getErrorMessageArgs. These fields keep the last failure, and a passing run leaves them as they
 * were.
 */
package com.valmera.sdb.core.tools.preservationplanning.common;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidateParameters {

    /**
     * Local log
     */
    protected Log log = LogFactory.getLog(this.getClass());
    /**
     * These three are set together only by setErrorDetails, and they stay null until validate()
     * fails.
     */
    private String errorMessage = null;
    private String errorCode = null;
    private Object[] errorMessageArgs = null;
    private ProcessInputs processInputs;

    /**
     * Standard Constructor.
     *
     * @param processInputs the ProcessInputs data object to get the parameters
     *                      from.
     */
    public ValidateParameters(ProcessInputs processInputs) {
        this.processInputs = processInputs;
    }

    /**
     * @return the XIP Input File Path.
     */
    public String getInputFile() {
        return processInputs.getParameter("XMLInputFile");
    }

    /**
     * @return the Formats At Risk XML Input File Path.
     */
    public String getFormatsAtRiskFile() {
        return processInputs.getParameter("FormatAtRiskXMLInputFile");
    }

    /**
     * @return the Output File Path
     */
    public String getOutputFile() {
        return processInputs.getParameter("XMLOutputFile");
    }

    /**
     * @return the file location path
     */
    public String getFileLocationPath() {
        return processInputs.getParameter("FileLocationPath");
    }

    /**
     * @return the global error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @return the error args
     */
    public Object[] getErrorMessageArgs() {
        // Hands back a copy of the array, so changes made by the caller do not reach the stored
        // arguments.
        return errorMessageArgs == null ? null : errorMessageArgs.clone();
    }

    /**
     * @return the error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @param theErrorCode
     * @param theErrorMessage
     * @param theErrorMessageArgs
     */
    private void setErrorDetails(String theErrorCode,
                                 String theErrorMessage,
                                 Object[] theErrorMessageArgs) {
        errorCode = theErrorCode;
        errorMessage = theErrorMessage;
        errorMessageArgs = theErrorMessageArgs;
    }

    /**
     * Method to validate the parameters
     *
     * @return true, if this instance is valid, else false.
     */
    public boolean validate() {
        // Checked first. This failure and VP20 are the only ones logged here, and the rest are
        // left to the caller.
        if (processInputs.getErrorWriter() == null) {
            setErrorDetails("VP11", "Input parameters does not contain Error Writer",
                    null);
            log.error(getErrorMessage());
            return false;
        }

        // With no parameter keys at all, none of the file checks below can pass, so validation
        // fails early with VP12.
        if (processInputs.getParameterKeyset().isEmpty()) {
            setErrorDetails("VP12", "Input parameters map is null", null);
            return false;
        }

        // Check Input file has been set
        if (processInputs.getParameterKeyset().contains("XMLInputFile")
                && processInputs.getParameter("XMLInputFile") != null) {
            // Reached only when the key is present and its value is non-null. A key mapped to null
            // falls through to VP14 at the end.
            File inputFile = new File(processInputs.getParameter("XMLInputFile"));
            if (!inputFile.exists()) {
                setErrorDetails("VP13", "XMLInputFile : file does not exists. File : "
                        + inputFile.getPath(), new Object[]{inputFile.getPath()});

                // Release references
                inputFile = null;

                return false;
            }

            // Release references
            inputFile = null;

            // Check Output file has been set
            if (processInputs.getParameterKeyset().contains("XMLOutputFile")
                    && processInputs.getParameter("XMLOutputFile") != null) {
                String output = processInputs.getParameter("XMLOutputFile");
                File outputFile = new File(output);

                try {
                    // An output file that already exists must be writable.
                    if (outputFile.exists() && !outputFile.canWrite()) {
                        setErrorDetails("VP15", "XMLOutputFile " + output
                                + " cannot be written to", new Object[]{output});
                        return false;
                    }
                    // Check it can be created
                    if (outputFile.createNewFile()) {
                        // This is a probe. A file created here did not exist before, so it is
                        // removed again and validation leaves nothing behind. An existing file
                        // makes createNewFile return false, and that file is kept.
                        outputFile.delete();
                    }
                } catch (IOException e) {
                    // createNewFile throws IOException when the path cannot be created, for
                    // example when its parent directory does not exist.
                    setErrorDetails("VP16", "XMLOutputFile " + output
                            + " is not a valid file", new Object[]{output});

                    // Release references
                    outputFile = null;

                    return false;
                }

                // Release references
                outputFile = null;

            } else {
                // The output file is required only once the input file is known to exist.
                setErrorDetails("VP17", "XMLOutputFile has not been specified", null);
                return false;
            }
            // The work area must be set and must name an existing directory.
            String workArea = processInputs.getWorkArea();
            if (workArea == null) {
                setErrorDetails("VP18",
                        "The Work Area directory has not been set", null);
                return false;
            }

            File workDir = new File(workArea);

            if (!workDir.exists() || !workDir.isDirectory()) {
                setErrorDetails("VP19", "The Work Area is not a valid directory", null);
                return false;
            }

            // Check the file location parameter (if it has been set)
            String fileLocationPath =
                    processInputs.getParameter("FileLocationPath");
            // FileLocationPath is optional, so null or empty skips the check. Otherwise the path
            // must exist, though it need not be a directory.
            if (fileLocationPath != null &&
                    !fileLocationPath.equalsIgnoreCase("")) {
                File rootDir = new File(fileLocationPath);
                if (!rootDir.exists()) {
                    setErrorDetails("VP20",
                            "Invalid file root parameter: FileLocationPath",
                            new Object[]{"FileLocationPath"});
                    log.error(getErrorMessage());
                    return false;
                }
            }

            // All checks passed, and the error fields are not cleared.
            return true;

        }
        // Covers both a missing key and a null value for XMLInputFile.
        setErrorDetails("VP14", "XMLInputFile has not been specified", null);
        return false;

    }
}
