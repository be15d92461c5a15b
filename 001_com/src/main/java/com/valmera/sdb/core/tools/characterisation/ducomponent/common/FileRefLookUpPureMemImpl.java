/*
 * Builds an in-memory map from the canonical disk path of each extant, non-directory file in an
 * already-parsed Files list to that file's ref. Each path is formed from the location path, the
 * node's working path and its file name. Lookups canonicalise the queried File the same way.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.tools.xip.XIPFileUtilities;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileRefLookUpPureMemImpl implements FileRefLookup {
	
	protected Log log = LogFactory.getLog(getClass());

	private final Map<String, String> fileRefs;
	private final String fileLocationPath;
	
	public FileRefLookUpPureMemImpl(TypeFiles files,
			String fileLocationPath) throws IOException {
		
		this.fileLocationPath = fileLocationPath;
		
		fileRefs = new HashMap<String, String>();
		
		for (TypeFile inputNode : files.getFile()) {
			// Ignore directories
			if (!inputNode.isDirectory() && inputNode.isExtant()) {
	
				String workingPath = inputNode.getWorkingPath();
				
				String fileName = inputNode.getFileName();
				
				 String currentFileName = XIPFileUtilities.concatenateFileName(
						fileLocationPath, workingPath, fileName);

				File currentFile = new File(currentFileName);

				// Canonicalising on both insert and lookup lets differently spelled paths to one
				// file, such as ones containing "." or "..", hit the same key.
				currentFileName = currentFile.getCanonicalPath();

				String fileRef = inputNode.getFileRef();
				
				// A later node with the same canonical path replaces the earlier ref.
				fileRefs.put(currentFileName, fileRef);
			}
		}
		
	}
	
	public void cleanUp() throws Exception {
		// We don't have anything to do here
	}
	
	@Override
	public String getFileRef(File file) {
		try {
			String fileRef = fileRefs.get(file.getCanonicalPath());
			
			if (fileRef != null) {
				return fileRef;
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug("Cannot find file ref for file "
							+ file.getAbsolutePath());
				}
				
				// A missing entry and an IOException both yield an empty string rather than null,
				// so the return value alone cannot tell them apart.
				return "";
			}
		}
		catch (IOException e) {
			log.error("Error retrieving file ref for file "
					+ file.getAbsolutePath(), e);
			
			return "";
		}
	}
	
	@Override
	public String getFileLocationPath() {
		return fileLocationPath;
	}
	
}
