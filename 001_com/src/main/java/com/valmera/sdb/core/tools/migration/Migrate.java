package com.valmera.sdb.core.tools.migration;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.xip.TypeFiles;

import java.util.Properties;

/**
 * All exporters need to implement this interface.
 * 
 */

public interface Migrate {

	/**
	 * Exports the files to the target path
	 * 
	 * @param targetPath
	 * @param files
	 * @param requestInputs
	 * @return
	 */
	public TypeFiles export (
			String targetPath,
			TypeFiles files,
			ProcessInputs requestInputs);

	/**
	 * Returns the name of the migrator
	 * 
	 * @return
	 */
	public abstract String getName();

	/**
	 * Returns the version number of the migrator
	 * 
	 * @return
	 */
	public abstract String getVersion();

	public abstract String getDescription();

	public abstract int getNumberInputFiles();

	/**
	 * Passes the export properties to the migrator
	 * @param properties
	 */
	public void setProperties(
			Properties properties);
}
