/*
 * Declares a bitstream process that names GunzipHandler as its handler class and reports the fixed
 * name "Gunzip", version 1.0 and a short description.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.gzip;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamProcess;

public class Gunzip extends BitstreamProcess {

	@Override
	public Class<? extends BitstreamHandler> getHandler() {
		return GunzipHandler.class;
	}

	public String getDescription() {
		return "Unzips GZip files";
	}

	@Override
	public String getName() {
		return "Gunzip";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}
}
