/*
 * Resolves disk files to XIP file refs using a map obtained from a BerkeleyDBBase opened in a
 * fresh random subdirectory of the work area. The constructor streams the XIP input file through
 * StaxXIPHelper, and the inner handler puts one canonical-path-to-ref entry per extant,
 * non-directory File node into that map. getFileRef then canonicalises the queried file and reads
 * the entry back. cleanUp closes the database and deletes the directory, and the constructor calls
 * it itself if parsing fails.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.persistence.BerkeleyDBBase;
import com.valmera.sdb.core.tools.xip.XIPFileUtilities;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileRefLookupBDB implements FileRefLookup {
	
	protected Log log = LogFactory.getLog(getClass());
	
	private final File databaseFileDir;
	private final Map<String, String> fileRefs;
	private final String fileLocationPath;
	private final BerkeleyDBBase database;
	
	public FileRefLookupBDB(String workArea, String xipInputFile, String fileLocationPath) throws Exception {
		
		// Generate random temporary directory name
		databaseFileDir = new File(FilenameUtils.normalize(workArea), UUID.randomUUID().toString());
		
		// mkdirs also returns false when the directory already exists, so a UUID clash fails here
		// rather than reusing another lookup's database.
		boolean dirCreated = databaseFileDir.mkdirs();
		if (!dirCreated) {
			throw new IOException("Could not create database file directory");
		}
		
		// Normalised here, so getFileLocationPath and the paths built by the handler both use the
		// normalised form.
		this.fileLocationPath = FilenameUtils.normalize(fileLocationPath);
		
		// Open/create database
		database = new BerkeleyDBBase(databaseFileDir.getAbsolutePath());
		
		fileRefs = database.getStoredMap(String.class, String.class);
		
		// Iterate over file refs 
		FileRefLookupBDBHandler handler = new FileRefLookupBDBHandler();
		
		@SuppressWarnings("unchecked")
		StaxXIPHelper<TypeFile> parser = new StaxXIPHelper(handler);

		InputStream inputStream = null;
		
		try {
			inputStream = new FileInputStream(xipInputFile);
			parser.parse(inputStream);
		}
		catch (Exception e) {
			// A failed parse closes the database and removes the temporary directory before the
			// exception reaches the caller; the input stream is still closed in finally.
			cleanUp();
			throw e;
		}
		finally {
			CloseUtils.close(inputStream);
		}
	}
	
	public void cleanUp() throws IOException {
		// Close database and delete temporary directory
		try {
			database.close();
			
			// Deletion follows close, so if close throws, the directory is not deleted. The error
			// is only logged, so cleanUp itself does not throw.
			FileUtilities.deleteTree(databaseFileDir);
		}
		catch (Exception e) {
			log.error("Error closing Berkeley DB database", e);
		}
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
	
	/**
	 * Runs on each XIP/Files/File node during the constructor's parse and writes into the outer
	 * fileRefs map. Keys use the normalised fileLocationPath plus the working path and file name,
	 * canonicalised to match getFileRef.
	 */
	private class FileRefLookupBDBHandler implements StaxXIPHandler<TypeFile> {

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
				
				fileRefs.put(currentFileName, fileRef);
			}
			
			return null;
		}
	}
}
