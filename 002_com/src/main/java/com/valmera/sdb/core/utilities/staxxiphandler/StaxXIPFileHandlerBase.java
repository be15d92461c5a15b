package com.valmera.sdb.core.utilities.staxxiphandler;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeFile;

/**
 * Should be extended by your implementation that changes files
 */
public abstract class StaxXIPFileHandlerBase implements StaxXIPHandler<TypeFile> {

	/**
	 * Fixes the node path to XIP/Files/File and the class to TypeFile for subclasses.
	 */
	@Override
	public String getNodePath() {
		return StaxXIPConstants.FILE_XPATH;
	}

	@Override
	public Class<TypeFile> getBaseClass() {
		return TypeFile.class;
	}

}
