/*
 * Collects the file references of every component manifestation found at the
 * XIP/DeliverableUnits/Manifestation/ComponentManifestation path into one list, which getFiles
 * returns as the live internal list.
 */
package com.valmera.sdb.core.tools.migration.handlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeComponentManifestation;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler to process and extract file references from ComponentManifestations.
 */
public class ComponentManifestationFileHandler implements StaxXIPHandler<TypeComponentManifestation> {
	
	private List<String> files = new ArrayList<String>();

	@Override
	public Class<TypeComponentManifestation> getBaseClass() {
		return TypeComponentManifestation.class;
	}

	@Override
	public String getNodePath() {
		return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
	}

	@Override
	public TypeComponentManifestation processNode(TypeComponentManifestation obj)
			throws Exception {
		// Duplicates are kept, so a ref shared by two component manifestations appears twice, in
		// the order the objects arrive.
		this.files.addAll(obj.getFileRef());
		return obj;
	}

	public List<String> getFiles() {
		return files;
	}

}
