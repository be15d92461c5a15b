/*
 * Checks that a migration job has all four path parameters and that FileLocationPath names an
 * existing directory, returning false rather than reporting. OutputLocationPath is only checked
 * for presence, so that directory may not exist yet.
 */
package com.valmera.sdb.core.tools.migration;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;

import java.io.File;

/**
 * Checks the parameters a migration job needs
 */
public class ValidateMigrationParameters {

	public static boolean validate(ProcessInputs inputs) {
		String input = inputs.getParameter("XMLInputFile");
		String output = inputs.getParameter("XMLOutputFile");
		String fileLocationPath = inputs.getParameter("FileLocationPath");
		String outputLocationPath = inputs.getParameter("OutputLocationPath");
		
		if (input == null || output == null || fileLocationPath == null || outputLocationPath == null) {
			return false;
		}
		
		File fileLocationDir = new File(fileLocationPath);
		
		if (!fileLocationDir.exists() || !fileLocationDir.isDirectory()) {
			return false;
		}

		return true;
	}
}
