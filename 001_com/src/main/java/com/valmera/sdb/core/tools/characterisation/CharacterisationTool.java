package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.xip.TypeFile;

/**
 * 
 * Interface implemented by all Characterisation tool implementations
 * 
 */
public interface CharacterisationTool {

	/**
	 * Implement the processFile method to be called externally from the STAX
	 * based CharacterisationHandler
	 * 
	 * @param fileElement
	 *            The file element that the results will be appended to
	 * @param fileLocation
	 *            Full path to the file in the file system
	 * @return TypeFile created from fileLocation and file system information
	 * @throws Exception
	 *             standard exception class thrown
	 */
	TypeFile processFile(TypeFile fileElement, String fileLocation) throws Exception;

	/**
	 * Implement to instantiate any objects required during processing
	 */
	void setup();

	/**
	 * Implement to teardown any objects created during setup()
	 */
	void teardown();

}
