/*
 * Declares the BFO-based PDF validator as a characterisation process: it gives its name, version
 * and description, names BfoValidatePdfHandler as the class that processes files, and holds the
 * ToolProperties that the handler reads to decide which properties to extract.
 */
package com.valmera.sdb.core.tools.characterisation.validation.bfopdf;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;

import org.springframework.beans.factory.annotation.Required;

public class BfoValidatePdf extends CharacterisationProcess {

	/**
	 * Read directly by the handler through a cast to this class, so subclasses share it.
	 */
	protected ToolProperties toolProperties;
	
	@Required
	public void setToolProperties(final ToolProperties toolProperties) {
		this.toolProperties = toolProperties;
	}
	
	public String getDescription() {
		return "PDF Validator using The Big Faceless PDF Library";
	}

	@Override
	public Class<? extends CharacterisationHandler> getHandler() {
		return BfoValidatePdfHandler.class;
	}

	@Override
	public String getName() {
		return "BFO PDF Validator";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

}
