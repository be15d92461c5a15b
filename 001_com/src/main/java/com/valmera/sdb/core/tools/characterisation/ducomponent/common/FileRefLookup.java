/*
 * Resolves a disk file to its XIP file ref and releases any held resources.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import java.io.File;

public interface FileRefLookup {

	public void cleanUp() throws Exception;

	public String getFileRef(File file);

	public String getFileLocationPath();
}
