/*
 * Holds a characterisation job's error writer, work area and file location, and chains XIP files
 * between successive steps. Each step reads the current input and writes the current output;
 * nextOutputFile then moves the output into the input and creates a fresh temporary file in the
 * work area. Each output file made is recorded so deleteTemporaryFiles can remove them all.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DUCharacterisationInfo {
	
	private List<String> temporaryFiles;
	private String fileLocationPath;
	private File workArea;
	private ErrorWriter errorWriter;
	private String currentInputFile;
	private String currentOutputFile = null;
	
	public DUCharacterisationInfo(ProcessInputs jobInputs) {
		this.errorWriter = jobInputs.getErrorWriter();
		this.workArea = new File(jobInputs.getWorkArea());
		this.fileLocationPath = jobInputs.getParameter("FileLocationPath");
		this.temporaryFiles = new ArrayList<String>();
		this.currentInputFile = jobInputs.getParameter("XMLInputFile");
	}
	
	public DUCharacterisationInfo(String initialInputFile, ProcessInputs jobInputs) {
		this(jobInputs);
		// The given file replaces the XMLInputFile parameter as the first input.
		this.currentInputFile = initialInputFile;
	}
	
	public void nextOutputFile() throws IOException {
		// First call: output is null, so the input stays as given and temp1 is created; second
		// call: temp1 becomes the input and temp2 is created.
		currentInputFile = (currentOutputFile == null ? currentInputFile : currentOutputFile);
		currentOutputFile = File.createTempFile("temp", ".xip", workArea).getAbsolutePath();
		temporaryFiles.add(currentOutputFile);
	}
	
	public ErrorWriter getErrorWriter() {
		return errorWriter;
	}
	
	public String getFileLocationPath() {
		return fileLocationPath;
	}
	
	public File getWorkArea() {
		return workArea;
	}
	
	public String getCurrentInputFile() {
		return currentInputFile;
	}
	
	public String getCurrentOutputFile() {
		return currentOutputFile;
	}

	public boolean deleteTemporaryFiles() {
		boolean success = true;
		// delete temp files, carrying on past any that fail
		for (String temporaryFile : temporaryFiles) {
			File file = new File(temporaryFile);
			// delete() comes first so the short-circuit never skips a deletion once success is
			// false.
			success = file.delete() && success;
		}
		return success;
	}
}
