package com.valmera.sdb.core.tools.characterisation.validation.bfopdf;

import org.faceless.pdf2.OutputProfile;

public class BfoValidatePdfAHandler extends BfoValidatePdfHandler {
	
	/**
	 * The document's own profile is ignored; the comparison profile is always the same.
	 */
	@Override
	protected OutputProfile getOutputProfileForCompatibilityTest(final OutputProfile profile) {
		
		//An appropriate profile could vary, depending upon the 
		//required PDF/A standard (e.g. PDF/A-1b, PDF/A-1a)
		//Here a file is treated as valid PDF/A if it is compatible with PDF/A-1b (2005)
		
		return OutputProfile.PDFA1b_2005;
		
	}
}
