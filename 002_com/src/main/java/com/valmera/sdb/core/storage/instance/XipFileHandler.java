/*
 * Gathers file nodes handed to processNode into a map keyed by file reference; a repeated
 * reference keeps only the last node.
 */
package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.utilities.staxxiphandler.StaxXIPFileHandlerBase;
import com.valmera.sdb.core.xip.TypeFile;

import java.util.HashMap;
import java.util.Map;

public class XipFileHandler extends StaxXIPFileHandlerBase {

	private Map<String, TypeFile> files = new HashMap<String, TypeFile>();

	@Override
	public TypeFile processNode(TypeFile node) throws Exception{
		files.put(node.getFileRef(), node);
		return node;
	}

	public Map<String, TypeFile> getFiles() {
		return files;
	}

}
