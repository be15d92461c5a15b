package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

/***********************************************************************************************************************
 * Interface used for launching the handler and the process.
 **********************************************************************************************************************/
public interface BitstreamPairing {

	// Return the class of the handler implementation so that it can be
	// instantiated by the BitstreamProcess class
	public Class<? extends BitstreamHandler> getHandler();
}
