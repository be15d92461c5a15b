/*
 * Opens a file with the NeXus Java API, records it as valid and well-formed exactly when it opens
 * for reading, then extracts configured properties. processFile runs open, validate and
 * extractProperties in that order and closes the file afterwards whenever it opened. A configured
 * property whose tool-data root name begins with "@" is read as a global attribute. One beginning
 * with "/" is read as a dataset, found under the NXentry-typed top-level group and decoded by an
 * int or String interpreter chosen from the tool data. Each lookup calls closegroup in a finally
 * block, and dataset lookups reopen from "/".
 */
package com.valmera.sdb.core.tools.characterisation.validation.nexus;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.nexusformat.NexusException;
import org.nexusformat.NexusFile;
import org.springframework.util.StringUtils;

/**
 * Handles characterisation with the NeXus Java API.
 */
public class ValidateNeXusHandler extends CharacterisationHandler
{
	/**
	 * Capacity of the byte buffer handed to getattr for global attribute values.
	 */
	private static final int BUFFER_SIZE = 8096;

	@Override
	public TypeFile processFile(TypeFile typeFile, String fileName)
			throws Exception
	{
		// Stays null when the file cannot be opened; validate and extractProperties both treat
		// null as an unreadable file instead of throwing.
		NexusFile nexusFile = null;
		try
		{
			nexusFile = getNexusFile(fileName);
			validate(typeFile, nexusFile);
			extractProperties(typeFile, nexusFile);
			return typeFile;
		}
		finally
		{
			// Close failures are logged, not thrown, so they cannot replace an exception from the
			// try block or the returned TypeFile.
			if (nexusFile != null)
			{
				try
				{
					nexusFile.close();
				}
				catch (NexusException e)
				{
					this.log.error("Error closing NeXus file: "
							+ e.getMessage());
				}
			}
		}
	}

	private NexusFile getNexusFile(String fileName)
	{
		try
		{
			// Read-only access. Any NexusException becomes null in the catch below, so a file that
			// cannot be opened counts as invalid instead of aborting processFile.
			return new NexusFile(fileName, NexusFile.NXACC_READ);
		}
		catch (NexusException e)
		{
			return null;
		}
	}

	private void validate(TypeFile typeFile, NexusFile nexusFile)
	{
		// Both flags move together: a successful open is the only check made, so a file is either
		// valid and well-formed or neither.
		boolean isWellFormed = false;
		boolean isValid = false;
		if (nexusFile != null)
		{
			isWellFormed = true;
			isValid = true;
		}

		addValidAndWellFormed(typeFile, isValid, isWellFormed, this.toolID);

		// The validation event is created in both cases, using the owning process bean's name and
		// version.
		createValidationEvent(typeFile, this.characterisationProcess.getName(),
				this.characterisationProcess.getVersion());
	}

	private void extractProperties(TypeFile typeFile, NexusFile nexusFile)
			throws Exception
	{
		// Nothing can be read from a file that failed to open, so no properties and no extraction
		// event are added.
		if (nexusFile == null)
		{
			return;
		}

		// The cast relies on this handler being attached to a ValidateNeXus process, which
		// supplies the configured ToolProperties.
		ValidateNeXus validateNexus = (ValidateNeXus) this.characterisationProcess;
		ToolProperties toolProperties = validateNexus.getToolProperties();
		List<InstanceProperty> instanceProperties = toolProperties
				.getToolProperties(this.toolID);
		// Attribute values are collected before dataset values. Both readers append to this one
		// list, which feeds the extraction event and is then added to the TypeFile.
		List<TypeFileProperty> fileProperties = new ArrayList<>();
		readGlobalAttributeProperties(nexusFile, instanceProperties,
				fileProperties);
		readDatasetProperties(nexusFile, instanceProperties, fileProperties);

		createPropertyExtractionEvent(typeFile, fileProperties,
				validateNexus.getName(), validateNexus.getVersion(),
				this.jobID);
		typeFile.getFileProperty().addAll(fileProperties);
	}

	private void addPropertyValue(InstanceProperty instanceProperty,
			String propertyValue, List<TypeFileProperty> fileProperties)
	{
		// Null, empty or whitespace-only values are dropped, so failed reads, which return null,
		// produce no property at all.
		if (StringUtils.hasText(propertyValue))
		{
			TypeFileProperty fileProperty = new TypeFileProperty();
			fileProperty.setPropertyRef(instanceProperty.getPropertyRef());
			fileProperty.setFilePropertyName(instanceProperty.getPropertyName());
			fileProperty.setEventRef(this.jobID);
			fileProperty.setStatus(TypeStatus.NEW);
			fileProperty.setValue(propertyValue);
			fileProperties.add(fileProperty);
		}
	}

	private void readGlobalAttributeProperties(NexusFile nexusFile,
			List<InstanceProperty> instanceProperties,
			List<TypeFileProperty> fileProperties)
	{
		for (InstanceProperty instanceProperty : instanceProperties)
		{
			List<Object> propertyData = instanceProperty.getToolData();
			String propertyName = getRootNameFromToolData(propertyData);
			// Only names starting with "@" are attributes; the marker is stripped before lookup,
			// so "@creator" is looked up as "creator".
			if (propertyName.startsWith("@"))
			{
				String propertyValue = getGlobalAttributeValue(nexusFile,
						propertyName.substring(1));
				addPropertyValue(instanceProperty, propertyValue,
						fileProperties);
			}
		}
	}

	private String getGlobalAttributeValue(NexusFile nexusFile,
			String attributeName)
	{
		byte[] buffer = new byte[BUFFER_SIZE];
		// args[0] goes in as the buffer capacity and NX_CHAR as the requested type; after the call
		// the code uses args[0] as the number of bytes to decode.
		int[] args = { BUFFER_SIZE, NexusFile.NX_CHAR };
		try
		{
			nexusFile.getattr(attributeName, buffer, args);
			return new String(buffer, 0, args[0]);
		}
		catch (NexusException e)
		{
			// A missing or unreadable attribute yields null, which addPropertyValue then skips.
			return null;
		}
		finally
		{
			closeGroupQuietly(nexusFile);
		}
	}

	private void readDatasetProperties(NexusFile nexusFile,
			List<InstanceProperty> instanceProperties,
			List<TypeFileProperty> fileProperties)
	{
		for (InstanceProperty instanceProperty : instanceProperties)
		{
			List<Object> propertyData = instanceProperty.getToolData();
			String propertyName = getRootNameFromToolData(propertyData);
			// Dataset paths start with "/"; the leading one is removed before
			// getDatasetValueAtPath splits the rest into group path and leaf name.
			if (propertyName.startsWith("/"))
			{
				NexusDatatypeInterpreter interpreter = getDatatypeInterpreterForProperty(
						propertyData, propertyName);
				// Properties whose type is missing or unsupported are skipped; the reason was
				// already logged.
				if (interpreter == null)
				{
					continue;
				}
				String propertyValue = getDatasetValueAtPath(nexusFile,
						propertyName.substring(1), interpreter);
				addPropertyValue(instanceProperty, propertyValue,
						fileProperties);
			}
		}
	}

	private NexusDatatypeInterpreter getDatatypeInterpreterForProperty(
			List<Object> propertyData, String propertyPath)
	{
		// The type is present only when the tool data has more than one entry; a lone root name
		// cannot say how to decode the dataset.
		if (propertyData.size() <= 1)
		{
			this.log.error("Cannot find type of property with path '"
					+ propertyPath + "'");
			return null;
		}
		String type = getValueFromToolData(propertyData);
		// Type names are matched exactly and case-sensitively, so "Int" or "string" fall through
		// to the error below. Each property gets its own new interpreter.
		if ("int".equals(type))
		{
			return new IntNexusDatatypeInterpreter();
		}
		else if ("String".equals(type))
		{
			return new StringNexusDatatypeInterpreter();
		}
		this.log.error("No datatype interpreter for datatype '" + type + "'");
		return null;
	}

	/**
	 * Search for a property with a path in a NeXus file.
	 */
	private String getDatasetValueAtPath(NexusFile nexusFile,
			String propertyPath, NexusDatatypeInterpreter interpreter)
	{
		String groupName;
		String leafName;

		// Splits at the last occurrence of character code 47: the text before it is opened as a
		// group path, and the text after it is the leaf. With no such character the whole path is
		// the leaf and no extra group is opened.
		int lastSlashPos = propertyPath.lastIndexOf(47);
		if (lastSlashPos > -1)
		{
			groupName = propertyPath.substring(0, lastSlashPos);
			leafName = propertyPath.substring(lastSlashPos + 1);
		}
		else
		{
			groupName = null;
			leafName = propertyPath;
		}

		try
		{
			try
			{
				// Only the file's base name is kept, for log messages.
				String fileLeafName = new File(nexusFile.inquirefile())
						.getName();
				// The group path is opened only after positioning in the top-level group.
				openTopLevelGroup(nexusFile);
				if (groupName != null)
				{
					try
					{
						nexusFile.opengrouppath(groupName);
					}
					catch (NexusException e)
					{
						this.log.warn("In " + fileLeafName
								+ ": no dataset found at path '" + propertyPath
								+ "'");
						// A missing group path is logged as a warning and yields null, the same
						// outcome as a missing leaf.
						return null;
					}
				}
				String propertyValue = tryReadingNeXusDataset(nexusFile,
						leafName, interpreter);
				if (propertyValue == null)
				{
					this.log.warn("In " + fileLeafName
							+ ": no dataset found at path '" + propertyPath
							+ "'");
				}
				return propertyValue;
			}
			catch (NexusException e)
			{
				// Other NeXus failures, such as while locating the top-level group, are logged as
				// errors and also yield null.
				this.log.error("Unexpected error reading NeXus dataset property: "
						+ e.getMessage());
				return null;
			}
		}
		finally
		{
			closeGroupQuietly(nexusFile);
		}
	}

	private String tryReadingNeXusDataset(NexusFile nexusFile,
			String leafName, NexusDatatypeInterpreter interpreter)
	{
		// The leaf may list alternatives separated by "|", tried left to right. For example
		// "counts|data" returns the value of the first of the two that opens and decodes, and the
		// empty piece in "a||b" is skipped.
		String[] alternatives = leafName.split("\\|");
		for (String alternative : alternatives)
		{
			if (alternative.length() > 0)
			{
				try
				{
					nexusFile.opendata(alternative);
					return interpreter.fetchAndInterpretData(nexusFile);
				}
				catch (NexusException e)
				{
					// Try next alternative.
				}
				finally
				{
					// Runs after every attempt, including the successful one whose return value is
					// already computed, so no dataset stays open for the next alternative or
					// lookup.
					closeDataQuietly(nexusFile);
				}
			}
		}
		// Null means no alternative could be opened and read.
		return null;
	}

	private void openTopLevelGroup(NexusFile nexusFile) throws NexusException
	{
		// The top-level group is an NXentry node, but not necessarily with the
		// name NXentry - so just search for a node with this type. Use the
		// directory listing to find the correct name.
		closeGroupQuietly(nexusFile);
		// The directory search starts at the file root.
		nexusFile.opengrouppath("/");
		@SuppressWarnings("unchecked")
		Hashtable<String, Object> dirlist = nexusFile.groupdir();
		if (!dirlist.contains("NXentry"))
		{
			dirlist = nexusFile.groupdir();
		}
		// The first entry whose class is NXentry wins; Hashtable iteration order is unspecified,
		// so with several NXentry groups which one is used is not fixed.
		for (Map.Entry<String, Object> entry : dirlist.entrySet())
		{
			if ("NXentry".equals(entry.getValue()))
			{
				String topLevelGroupName = entry.getKey();
				nexusFile.opengrouppath(topLevelGroupName);
				return;
			}
		}
		// When none is found this only logs and returns normally, so the caller goes on looking up
		// the dataset from the root group.
		this.log.error("No top-level group found in "
				+ new File(nexusFile.inquirefile()).getName());
		this.log.error("Directory listing for TLG: " + nexusFile.groupdir());
	}

	/**
	 * Close an open NeXus dataset.
	 */
	private void closeDataQuietly(NexusFile nexusFile)
	{
		try
		{
			nexusFile.closedata();
		}
		catch (NexusException e)
		{
			// Just eat this exception - no need to warn about it
		}
	}

	/**
	 * Close an open NeXus group.
	 */
	private void closeGroupQuietly(NexusFile nexusFile)
	{
		try
		{
			nexusFile.closegroup();
		}
		catch (NexusException e)
		{
			// Logged but swallowed, because this runs inside finally blocks.
			this.log.error("Unexpected error closing NeXus group: "
					+ e.getMessage());
		}
	}

	/**
	 * No per-run setup or teardown state is needed.
	 */
	@Override
	public void setup()
	{
	}

	@Override
	public void teardown()
	{
	}
}
