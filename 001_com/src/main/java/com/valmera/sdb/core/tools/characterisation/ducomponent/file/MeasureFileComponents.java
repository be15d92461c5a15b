package com.valmera.sdb.core.tools.characterisation.ducomponent.file;

import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementProcess;

/**
 * A sample implementation of a Deliverable Unit Component measurement tool.
 * The components measured here are single file components
 */

public class MeasureFileComponents extends DUCMeasurementProcess {

	/**
	 * The framework instantiates this handler class to perform the measurement. This class only
	 * names, versions and describes the tool.
	 */
	@Override
	public Class<? extends DUCMeasurementHandler> getHandler() {
		return MeasureFileComponentsHandler.class;
	}

	public String getDescription() {
		return "Measures the properties of single file components";
	}

	@Override
	public String getName() {
		return "measureFiles";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

}
