package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeFile;

import java.util.List;

/**
 * A handler to remove those files that are not manifested for the given
 * representations
 */
public class FileFilterHandler implements StaxXIPHandler<TypeFile> {

	private static String nodePath = "XIP/Files/File";
	private List<String> manifestationFiles;
	
	public FileFilterHandler(List<String> manifestationFiles) {
		this.manifestationFiles = manifestationFiles;
	}
	
	public Class<TypeFile> getBaseClass() {
		return TypeFile.class;
	}

	/*
	 * @see com.valmera.sdb.core.utilities.StaxXIPHandler#getNodePath()
	 */
	public String getNodePath() {
		return nodePath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valmera.sdb.core.utilities.StaxXIPHandler#processNode(java.lang.Object)
	 */
	@Override
	public TypeFile processNode(TypeFile file) throws Exception {
		// Filter out file entities for files not manifested
		if (manifestationFiles.contains(file.getFileRef()))
			return file ;
		
		// Returning null drops this File entity. Only refs found in manifestationFiles by exact
		// string match are kept.
		return null;
	}

}
