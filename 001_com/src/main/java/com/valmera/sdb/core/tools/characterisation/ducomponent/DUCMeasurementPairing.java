/*
 * Pairs a measurement handler class with a tool name and version.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent;

public interface DUCMeasurementPairing {
	
	Class<? extends DUCMeasurementHandler> getHandler();
	
	String getName();
	
	String getVersion();
}
