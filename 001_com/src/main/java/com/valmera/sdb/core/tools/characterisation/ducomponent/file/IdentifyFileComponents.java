package com.valmera.sdb.core.tools.characterisation.ducomponent.file;

import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationProcess;

/**
 * A sample implementation of a Deliverable Unit Component identification tool.
 * The components identified here are single file components
 */
public class IdentifyFileComponents extends DUCIdentificationProcess {

	/**
	 * The framework instantiates this handler class to do the identification. This class supplies
	 * only the name, version and description.
	 */
	@Override
	public Class<? extends DUCIdentificationHandler> getHandler() {
		return IdentifyFileComponentsHandler.class;
	}

	public String getDescription() {
		return "Identifies Deliverable Unit components consisting of one file";
	}

	@Override
	public String getName() {
		return "identifyFileComponents";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

}
