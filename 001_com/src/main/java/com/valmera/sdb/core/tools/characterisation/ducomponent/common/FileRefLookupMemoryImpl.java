/*
 * Resolves disk files to XIP file refs from a HashMap filled by streaming the XIP input file
 * through StaxXIPHelper in the constructor. The inner handler maps each extant, non-directory File
 * node's canonical path, built from the location path, working path and file name, to its ref.
 * getFileRef canonicalises the queried file and looks it up.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.tools.xip.XIPFileUtilities;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileRefLookupMemoryImpl implements FileRefLookup {
	
	protected Log log = LogFactory.getLog(getClass());

	private final Map<String, String> fileRefs;
	private final String fileLocationPath;
	
	public FileRefLookupMemoryImpl(String workArea, String xipInputFile,
			String fileLocationPath) throws Exception {
		
		// Stored as given, without the normalisation FileRefLookupBDB applies.
		this.fileLocationPath = fileLocationPath;
		
		fileRefs = new HashMap<String, String>();
		
		FileRefLookupMemHandler handler = new FileRefLookupMemHandler();
		
		@SuppressWarnings("unchecked")
		StaxXIPHelper<TypeFile> parser = new StaxXIPHelper(handler);

		InputStream inputStream = null;
		
		try {
			inputStream = new FileInputStream(xipInputFile);
			// A parse failure propagates from the constructor after the stream is closed. Nothing
			// else needs undoing because the map lives only in this object.
			parser.parse(inputStream);
		}
		finally {
			CloseUtils.close(inputStream);
		}
	}
	
	public void cleanUp() throws IOException {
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
				
				// Returns an empty string both for an unknown path and for an IOException from
				// canonicalisation.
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
	
	private class FileRefLookupMemHandler implements StaxXIPHandler<TypeFile> {

		public Class<TypeFile> getBaseClass() {
			return TypeFile.class;
		}

		public String getNodePath() {
			return "XIP/Files/File";
		}

		public TypeFile processNode(TypeFile inputNode) throws Exception {
			// Ignore directories
			if (!inputNode.isDirectory() && inputNode.isExtant()) {
				
				String workingPath = inputNode.getWorkingPath();
				
				String fileName = inputNode.getFileName();
				
				 String currentFileName = XIPFileUtilities.concatenateFileName(
						fileLocationPath, workingPath, fileName);

				File currentFile = new File(currentFileName);

				currentFileName = currentFile.getCanonicalPath();

				String fileRef = inputNode.getFileRef();
				
				// When canonical paths repeat, the last ref seen in document order is kept.
				fileRefs.put(currentFileName, fileRef);
			}
			
			return null;
		}
	}
}
