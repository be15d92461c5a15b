package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.zip;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamProcess;

/**
 * Process deployment for zip files. UnzipHandler does the extraction and is returned as a class
 * rather than an instance.
 */
public class Unzip extends BitstreamProcess {

	/**
	 * Each unzip process has an associated Handler which is responsible for
	 * invoking the tool to process the input object and producing output in the
	 * required form
	 */
	@Override
	public Class<? extends BitstreamHandler> getHandler() {
		return UnzipHandler.class;
	}

	/**
	 * Description of the process deployment
	 */
	public String getDescription() {
		return "Unzips Zip files";
	}

	/**
	 * Name of the process deployment
	 */
	@Override
	public String getName() {
		return "Unzip";
	}

	/**
	 * Version of the process deployment
	 */
	@Override
	public String getVersion() {
		return "1.0";
	}
}
