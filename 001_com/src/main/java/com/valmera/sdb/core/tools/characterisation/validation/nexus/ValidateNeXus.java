/*
 * Spring-configured process bean that gives the NeXus validation step its fixed name and version
 * and names ValidateNeXusHandler as the class doing the work. The handler casts its process back
 * to this type and reads the injected ToolProperties to learn which properties to extract.
 */
package com.valmera.sdb.core.tools.characterisation.validation.nexus;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;

import org.springframework.beans.factory.annotation.Required;

/**
 * Process bean for characterisation with the NeXus Java API.
 */
public class ValidateNeXus extends CharacterisationProcess
{
	protected ToolProperties toolProperties;

	@Required
	public void setToolProperties(ToolProperties toolProperties)
	{
		this.toolProperties = toolProperties;
	}

	public ToolProperties getToolProperties()
	{
		return this.toolProperties;
	}

	public String getDescription()
	{
		return "NeXus Validator";
	}

	@Override
	public Class<? extends CharacterisationHandler> getHandler()
	{
		return ValidateNeXusHandler.class;
	}

	@Override
	public String getName()
	{
		return "NeXus Validator";
	}

	@Override
	public String getVersion()
	{
		return "1.0";
	}

}
