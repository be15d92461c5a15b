/*
 * Declares a bitstream process that names UntarHandler as its handler class and reports the fixed
 * name "Untar", version 1.0 and a short description.
 */
package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.tar;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.BitstreamProcess;

public class Untar extends BitstreamProcess {

	@Override
	public Class<? extends BitstreamHandler> getHandler() {
		return UntarHandler.class;
	}

	public String getDescription() {
		return "Extracts tar files";
	}

	@Override
	public String getName() {
		return "Untar";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}
}
