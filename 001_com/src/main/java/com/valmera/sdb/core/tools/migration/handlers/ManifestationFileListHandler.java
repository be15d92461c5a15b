/*
 * Gathers FileRef values of manifestation files at
 * XIP/DeliverableUnits/Manifestation/ManifestationFile/FileRef as plain strings, in arrival order
 * and with duplicates kept.
 */
package com.valmera.sdb.core.tools.migration.handlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the file references of ManifestationFiles.
 */
public class ManifestationFileListHandler implements StaxXIPHandler<String> {
	
	List<String> manifestationFiles = new ArrayList<String>();
	
	@Override
	public String getNodePath() {
		return "XIP/DeliverableUnits/Manifestation/ManifestationFile/FileRef";
	}

	@Override
	public Class<String> getBaseClass() {
		return String.class;
	}
	

	/**
	 * Because the base class is String, each FileRef arrives as a String rather than a wrapping
	 * object.
	 */
	@Override
	public String processNode(String fileref) throws Exception {
		this.manifestationFiles.add(fileref);
		return fileref;
	}

	public List<String> getManifestationFiles() {
		return this.manifestationFiles;
	}


}
