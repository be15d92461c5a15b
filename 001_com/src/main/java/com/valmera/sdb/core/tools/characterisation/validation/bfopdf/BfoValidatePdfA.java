/*
 * PDF/A variant of the BFO validator: it keeps the inherited ToolProperties but points to
 * BfoValidatePdfAHandler, which judges validity against a PDF/A profile, and it reports its own
 * name and description.
 */
package com.valmera.sdb.core.tools.characterisation.validation.bfopdf;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;

public class BfoValidatePdfA extends BfoValidatePdf {
	
	@Override
	public String getDescription() {
		return "PDF/A Validator using The Big Faceless PDF Library";
	}

	@Override
	public Class<? extends CharacterisationHandler> getHandler() {
		return BfoValidatePdfAHandler.class;
	}

	@Override
	public String getName() {
		return "BFO PDF/A Validator";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

}
