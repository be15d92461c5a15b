package com.valmera.sdb.core.tools.characterisation.propertyextraction.entaggedAudio;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeFormatInfo;
import com.valmera.sdb.core.xip.TypeStatus;

import entagged.audioformats.AudioFile;
import entagged.audioformats.AudioFileIO;
import entagged.audioformats.exceptions.CannotReadException;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.util.StringUtils;

@SuppressWarnings("unchecked")
public class EntaggedAudioFormatsHandler extends CharacterisationHandler {
	
	protected ProcessEntaggedAudioFormats audioProperties;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setup() {
		// No setup to do for this tool
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void teardown() {
		// No teardown to do for this tool
	}
	
	/**
	 * Extract audio properties using entagged.audioformats.
	 * entagged.audioformats uses the file extension when reading a file, so a file whose
	 * name lacks the extension matching its PUID is renamed before opening and renamed back afterwards.
	 */
	@Override
	public TypeFile processFile(TypeFile fileElement, String fileName) throws Exception  {

		// The owning process is cast once on the first file and cached in this field, so later
		// calls reuse it.
		if (audioProperties == null)  {
			
			// Get the owning characterisation process
			audioProperties = (ProcessEntaggedAudioFormats)characterisationProcess;
		}
		
		// Properties are gathered here and attached only after the try block, so a failure part
		// way through still records those already read, together with the extraction event.
		List<TypeFileProperty> fileProperties = new ArrayList<TypeFileProperty>();
		File file = new File(fileName);
		// tempFile stays equal to file when the PUID needs no renaming or the name already has the
		// matching extension.
		File tempFile = file;
		Boolean renameSuccess = true;
		
		try {
		
			// Format information
			String puid = ((TypeFormatInfo) fileElement.getFormatInfo().get(0)).getFormatPUID();
			
			// Only these PUIDs get a temporary name; any other PUID is read under its own name.
			// endsWith is case sensitive, so a name ending ".WMA" is still renamed.
			if (puid.equals("fmt/131") || puid.equals("fmt/132"))  {
			
				if (fileName.endsWith(".wma") != true)  {
					
					// Give the underlying file the correct extension for renaming
					tempFile = new File(UUID.randomUUID() + ".wma");				
					renameSuccess = file.renameTo(tempFile);
				}
			}
	
			if (puid.equals("fmt/134"))  {
			
				if (fileName.endsWith(".mp3") != true)  {
					
					// Give the underlying file the correct extension for renaming
					tempFile = new File(UUID.randomUUID() + ".mp3");				
					renameSuccess = file.renameTo(tempFile);
				}
			}
	
			if (puid.equals("fmt/203"))  {
			
				if (fileName.endsWith(".ogg") != true)  {
					
					// Give the underlying file the correct extension for renaming
					tempFile = new File(UUID.randomUUID() + ".ogg");				
					renameSuccess = file.renameTo(tempFile);
				}
			}
			
			if (renameSuccess != true) {
			
				log.error("Exception in " + jobID + ", " + characterisationProcess.getName() + ": file renaming for the entagged.audioformats tool failed.");
				throw new Exception("Exception in " + jobID + ", " + characterisationProcess.getName() + ": file renaming for the entagged.audioformats tool failed.");
			}
			
			// Load the audio file
			AudioFile audioFile = null;
			try {
				// A CannotReadException or a runtime failure of the library is only logged, leaving
				// audioFile null. Every getter then fails inside getPropertyValue, which returns null,
				// so no property is added.
				audioFile = AudioFileIO.read(tempFile);
			} catch (CannotReadException | RuntimeException readException) {
				log.error(String.format(
						"Error connecting to audio file in job %s, %s: %s", jobID,
						characterisationProcess.getName(),
						readException.getMessage()),
						readException.fillInStackTrace());
			}
							
			// Give the underlying file back its name
			renameSuccess = tempFile.renameTo(file);
			
			// The file is renamed back whether or not reading succeeded. If that fails, the
			// exception thrown here is caught below and only logged, so no properties are added,
			// but the event is still created.
			if (renameSuccess !=  true) {
			
				log.error("Exception in " + jobID + ", " + characterisationProcess.getName() + ": file renaming for the entagged.audioformats tool failed.");
				throw new Exception("Exception in " + jobID + ", " + characterisationProcess.getName() + ": file renaming for the entagged.audioformats tool failed.");
			}

			// Extract the set properties out of the file
			ToolProperties toolProperties = audioProperties.getToolProperties();
			for (InstanceProperty instanceProperty : toolProperties.getToolProperties(toolID)) {

				// Get the property paths and additional data
				List<Object> toolPropertyObjectsList = instanceProperty.getToolData();
				
				String propertyValue = getPropertyValue(audioFile, toolPropertyObjectsList);

				// A null value or a blank value adds no property.
				if (StringUtils.hasText(propertyValue)) {
					TypeFileProperty fileProperty = new TypeFileProperty();
					fileProperty.setPropertyRef(instanceProperty.getPropertyRef());
					fileProperty.setFilePropertyName(instanceProperty.getPropertyName());
					fileProperty.setEventRef(jobID);
					fileProperty.setStatus(TypeStatus.NEW);
					fileProperty.setValue(propertyValue);
					fileProperties.add(fileProperty);
				}
			}
		}
		catch (Exception e) {
			log.error("Exception in " + jobID + ", " + characterisationProcess.getName() + ": audio property extraction failed. Message is: " + e.getMessage(), e.fillInStackTrace());
		}
		
		// Create an event for the property extraction
		createPropertyExtractionEvent(fileElement, fileProperties,
				audioProperties.getName(), audioProperties.getVersion(), jobID);

		// Add the new file properties to the XIP
		fileElement.getFileProperty().addAll(fileProperties);

		return fileElement;	
	}

	/*****************************************************************************
	 * Gets the property's value from the file.
	 *****************************************************************************
	 */
	private String getPropertyValue(AudioFile audioFile, List<Object> propertyData)
		{
			// Stays null when any reflective step fails, so the caller adds nothing for this
			// property.
			String propertyValue = null;
			try
			{
				// Get the audioFile's class name
				String audioFileClassName = getRootNameFromToolData(propertyData);
				
				// Get the class
				Class audioFileClass = Class.forName(audioFileClassName);
				
				// Get the method that will get the properties value
				// Name of the method is the location element
				String location = getValueFromToolData(propertyData);
				// getDeclaredMethod finds only a no-argument method declared on that class itself,
				// not an inherited one. The configured location must name such a getter on the
				// configured class.
				Method getterMethod = audioFileClass.getDeclaredMethod(location);
				
				// Get the value of the property from the file's metadata
				Object value = getterMethod.invoke(audioFile);
				propertyValue = (value == null ? null : String.valueOf(value));
			}
			catch (Exception e)
			{
				log.error(String.format(
						"Error connecting to audio file in job %s: %s: %s", jobID,
						characterisationProcess.getName(),
						e.getMessage()),
						e.fillInStackTrace());	
			}
		
			return propertyValue;
		}
}
