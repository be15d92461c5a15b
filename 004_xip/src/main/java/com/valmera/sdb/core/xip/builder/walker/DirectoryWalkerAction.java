/*
 * Callbacks a walker invokes for each directory and file, each passed a metadata file path.
 */
package com.valmera.sdb.core.xip.builder.walker;

import java.io.File;

public interface DirectoryWalkerAction {

	void processedAllChildren(File theDirectory);

	void foundDir(File theDirectory, File metadataFile);

	void foundFile(File theChild, File metadataFile);

}
