package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.arc;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamProcess;

/**
 * Process deployment for ARC files. UnarcHandler does the unpacking and is returned as a class
 * rather than an instance.
 */
public class Unarc extends BitstreamProcess {

	/**
	 * Each unarc process has an associated Handler which is responsible for
	 * invoking the tool to process the input object and producing output in the
	 * required form
	 */
	@Override
	public Class<? extends BitstreamHandler> getHandler() {
		return UnarcHandler.class;
	}

	/**
	 * Description of the process deployment
	 */
	public String getDescription() {
		return "Unpacks arc (Web-archive) files";
	}

	/**
	 * Name of the process deployment
	 */
	@Override
	public String getName() {
		return "Unpack arc";
	}

	/**
	 * Version of the process deployment
	 */
	@Override
	public String getVersion() {
		return "1.0";
	}
}
