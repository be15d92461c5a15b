package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Checks the input parameters met the required specification
 * 
 * 
 */
public class ValidateParameters {

	/**
	 * Logger object
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * validate stops at the first failing check, so only one error code, message and argument set
	 * are held at a time.
	 */
	private String errorCode = null;

	private String errorMessage = null;

	private Object[] errorMessageArgs = null;

    private ProcessInputs processInputs;

	public ValidateParameters(ProcessInputs processInputs) {
		
        this.processInputs = processInputs;
		
	}
	
	public String getInputFile() {
		
		return this.processInputs.getParameter("XMLInputFile");
		
	}
	
	public String getOutputFile() {
		
		return this.processInputs.getParameter("XMLOutputFile");
		
	}
	
	public String getFileLocationPath(){
		
		return this.processInputs.getParameter("FileLocationPath");
	}

	/**
	 * Returns the description of the last error
	 * 
	 * @return the last error message
	 */
	public String getErrorMessage() {

		return this.errorMessage;

	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {

		// Gives an empty string rather than null when no error is recorded.
		if (null == this.errorCode) {

			return "";

		}

		return this.errorCode;
	}
	
	
	public Object[] getErrorMessageArgs() {
		
		// The array is copied, but the argument objects inside it are shared.
		return(this.errorMessageArgs == null? null: this.errorMessageArgs.clone());
		
	}

	private void setErrorDetails(final String theErrorCode,
			final String theErrorMessage, Object[] theErrorMessageArgs) {
		
		this.errorCode = theErrorCode;
		
		this.errorMessage = theErrorMessage;
		
		this.errorMessageArgs = theErrorMessageArgs;
		
	}

	/**
	 * Validate the input parameters to ensure the specification has been met
	 * 
	 * @return true if the parameters are valid; otherwise false
	 */
	public boolean validate() {

		// Checked first; only VP01 and VP10 are also logged.
		if (this.processInputs.getErrorWriter() == null) {
			
			setErrorDetails("VP01", "Input parameters does not contain Error Writer", null);

			log.error(this.errorMessage);
			
			return false;
			
		}

		// An empty key set fails here before any single parameter is looked up.
		if (this.processInputs.getParameterKeyset().isEmpty()) {
			
			setErrorDetails("VP02", "Input parameters map is null", null);
			
			return false;
			
		}

		// check the input xml file exists
		if (this.processInputs.getParameterKeyset().contains("XMLInputFile")
				&& this.processInputs.getParameter("XMLInputFile") != null) {
			
			// Only existence is checked, so a directory or an unreadable file passes.
			File inputFile = new File(this.processInputs
					.getParameter("XMLInputFile"));

			if (!inputFile.exists()) {
				
				setErrorDetails("VP03", "XMLInputFile "
						+ inputFile.getAbsolutePath() + " does not exist",
						new Object[] { inputFile.getAbsolutePath() });
				
				inputFile = null;
				
				return false;
				
			}

			// clean up
			inputFile = null;

		} else {
			
			setErrorDetails("VP04", "XMLInputFile has not been specified", null);
			
			return false;
			
		}

		// check if the output xml file has been specified
		if (this.processInputs.getParameterKeyset().contains("XMLOutputFile")
				&& this.processInputs.getParameter("XMLOutputFile") != null) {
			
			
			final String output = this.processInputs
					.getParameter("XMLOutputFile");

			// check that the output xml file can be written to
			File outputFile = new File(output);

			try {

				// An existing file must be writable; a missing one is tested by creating and then
				// deleting it.
				if (outputFile.exists()) {
					
					// does one with this name already exists and can be written
					// to
					if (!outputFile.canWrite()) {
						
						setErrorDetails("VP05", "XMLOutputFile " + output
								+ " cannot be written to", new Object[] { output });

						return false;
					}

				} else {

					// A false return means a file already exists, and it is left untouched.
					if (outputFile.createNewFile()) {

						// if there was no existing file then delete the one
						// created
						outputFile.delete();
					}

				}

			} catch (IOException e) {
				
				setErrorDetails("VP06", "XMLOutputFile " + output
						+ " is not a valid file", new Object[] { output });

				// clean up
				outputFile = null;
				
				return false;
				
			}

			// clean up
			outputFile = null;

		} else {
			
			setErrorDetails("VP07", "XMLOutputFile has not been specified", null);
			
			return false;
			
		}

		// check that the Work Area is a valid directory
		final String workArea = this.processInputs.getWorkArea();
		
		if (workArea == null) {
			
			setErrorDetails("VP08", "The Work Area directory has not been set", null);
			
			return false;
			
		}
		
		File workDir = new File(Objects.requireNonNullElse(FilenameUtils.normalize(workArea), workArea));
		
		if (!workDir.exists() || !workDir.isDirectory()) {
			
			setErrorDetails("VP09", "The Work Area is not a valid directory", null);
			
			return false;
			
		}

		final String fileLocationPath = processInputs.getParameter("FileLocationPath");

		// FileLocationPath is optional: absent or empty skips the check, and only existence is
		// tested, not that it is a directory.
		if(fileLocationPath != null && fileLocationPath.length()>0){
		
			File rootDir = new File(Objects.requireNonNullElse(FilenameUtils.normalize(fileLocationPath), fileLocationPath));
			if (!rootDir.exists()) {
				
				setErrorDetails("VP10", "Invalid root parameter: FileLocationPath", new Object[] { "FileLocationPath" });
	
				log.error(this.errorMessage);
				
				return false;
				
			}
		}
		

		return true;
	}
}
