package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.unpackwebarchive.warc;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamProcess;

public class Unwarc extends BitstreamProcess {

	/**
	 * Each unwarc process has an associated Handler which is responsible for
	 * invoking the tool to process the input object and producing output in the
	 * required form
	 */
	@Override
	public Class<? extends BitstreamHandler> getHandler() {
		return UnwarcHandler.class;
	}

	/**
	 * Description of the process deployment
	 */
	public String getDescription() {
		return "Unpacks warc (Web-archive) files";
	}

	/**
	 * Name of the process deployment
	 */
	@Override
	public String getName() {
		return "Unpack warc";
	}

	/**
	 * Version of the process deployment
	 */
	@Override
	public String getVersion() {
		return "1.0";
	}
}
