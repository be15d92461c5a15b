package com.valmera.sdb.core.utilities;

import java.util.List;

/**
 * Interface to allow access to information about the formats associated with a file ref.
 * 
 * 
 */
public interface XIPFileFormat {

	/**
	 * Get a list of PUIDs associated with the File ref.
	 * 
	 * @param fileRef -
	 *            XIP ref for a file in the XIP file
	 * @return List<String of PUIDs for the file ref
	 */
	public List<String> getPuidByRef(String fileRef);

}
