package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of XIPFileFormat that uses a file cache
 * 
 */
public class XIPFileFormatDiskCache implements XIPFileFormat {

	private Log log = LogFactory.getLog(getClass());

	private File cacheDir;

	public XIPFileFormatDiskCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Get a list of PUIDs associated with the File ref.
	 * 
	 * @param fileRef -
	 *            XIP ref for a file in the XIP file
	 * @return List<String of PUIDs for the file ref
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getPuidByRef(String fileRef) {
		// An empty list means the file has no format info; null means the ref is not cached or the
		// lookup failed, since a miss makes getFile return null and the following call throws into
		// the catch below.
		List<String> returnList = new ArrayList<String>();
		try {
			TypeFile file = XIPFileCache.getFile(cacheDir, fileRef);
			// The list is cast through the raw List type, hence the unchecked suppression.
			for (TypeFormatInfo formatInfo : (List<TypeFormatInfo>) (List) file.getFormatInfo()) {
				returnList.add(formatInfo.getFormatPUID());
			}
			return returnList;
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

}
