package com.valmera.sdb.core.tools.characterisation.propertyextraction.mediaInfo;

import com.valmera.sdb.core.domain.SystemSettings;
import com.valmera.sdb.core.persistence.SystemSettingsDao;
import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;

import java.io.File;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.StringUtils;

/**
 * As an InitializingBean, afterPropertiesSet runs after the DAO setter, so the executable path is
 * resolved once at start-up.
 */
public class MediaInfoProcessVideo extends CharacterisationProcess implements
		InitializingBean {

	private File pathToExe;

	// Used to store the video properties that will be captured during the
	// invocation of a
	// associated tool handler instance.
	private ToolProperties toolProperties;

	private SystemSettingsDao systemSettingsDao;

	/**
	 * Set the system settings DAO
	 * 
	 * @param systemSettingsDao
	 *            reference to the system settings DAO
	 */
	public void setSystemSettingsDao(SystemSettingsDao systemSettingsDao) {
		this.systemSettingsDao = systemSettingsDao;
	}

	/**
	 * Locate the MediaInfo executable from the system settings
	 */
	public void afterPropertiesSet() throws Exception {

		// Get the system setting
		SystemSettings settings = systemSettingsDao.getSettingValue("media.info.path");

		// Check to see if this setting is available
		if (settings != null) {

			// Get the path to the exe and make sure it is valid
			if (StringUtils.hasText(settings.getValue())) {
				// pathToExe is kept whenever the setting has text, even if that path is missing or
				// is a directory; the checks below only choose which message is logged.
				pathToExe = new File(settings.getValue());

				// Check that the exe is available
				if (pathToExe.exists() && pathToExe.isFile()) {

					log.info("Found media info tool: " + pathToExe.getAbsolutePath());
				}
			}
		}

		// If the MediaInfo executable is missing display a warning
		if (pathToExe == null || !pathToExe.exists()) {

			log.warn("No Media info executable found at the path");
			log.warn("Please set the media.info.path property in the system settings");
		}
	}

	/**
	 * Make the path of the tool invocation executable available to the
	 * associated tool handler.
	 * 
	 * @return the tool invocation executable
	 */
	public String getPathToEXE() {
		// Null only when the setting was absent or blank. The handler treats null as a reason to
		// skip MediaInfo for the file.
		if (pathToExe != null) {
			return pathToExe.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Set the tool properties. Used to make the Media Info video properties
	 * available to the associated tool handler.
	 * 
	 * @param toolProperties
	 *            the properties to be used
	 */
	public void setToolProperties(ToolProperties toolProperties) {
		this.toolProperties = toolProperties;
	}

	/**
	 * Make all of the current video properties available to the associated
	 * tool handler
	 * 
	 * @return the video properties
	 */
	public ToolProperties getToolProperties() {
		return this.toolProperties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "MediaInfo Video File Properties Extractor";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getVersion() {
		return "0.9.5";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return "Extract Properties From A Number Of Video Formats";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<? extends CharacterisationHandler> getHandler() {
		return MediaInfoVideoHandler.class;
	}
}
