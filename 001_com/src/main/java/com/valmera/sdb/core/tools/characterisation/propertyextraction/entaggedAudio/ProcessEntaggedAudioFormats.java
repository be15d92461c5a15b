package com.valmera.sdb.core.tools.characterisation.propertyextraction.entaggedAudio;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;

/**
 * Process bean for the entagged audio tool. It holds the configured tool properties and names
 * EntaggedAudioFormatsHandler, which casts characterisationProcess back to this type.
 */
public class ProcessEntaggedAudioFormats extends CharacterisationProcess {

	// Used to store the audio properties that will be captured during the invocation of a associated tool handler instance.
	private ToolProperties toolProperties;
	
	/**
	 * Set the tool properties. Used to make the Entagged audio format properties available to the
	 * associated tool handler.
	 * 
	 * @param toolProperties the properties to be used
	 */
	public void setToolProperties(ToolProperties toolProperties) {
		// The handler reads these for every file through getToolProperties, so they must be set
		// before any file is processed.
		this.toolProperties = toolProperties;
	}
	
	/**
	 * Make all of the current audio properties available to the associated tool handler
	 * 
	 * @return the audio properties
	 */
	public ToolProperties getToolProperties() {
		return this.toolProperties;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "Audio Property Extractor";
	}
		
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * {@inheritDoc}
	 */	
	public String getDescription() {
		// These PUIDs are the ones for which the handler gives the file a matching extension
		// before reading.
		return "Extract Properties From Certain Audio Formats (PUIDs fmt/131, fmt/132, fmt/134, fmt/203)";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<? extends CharacterisationHandler> getHandler() {
		return EntaggedAudioFormatsHandler.class;
	}
}
