/*
 * Process bean that registers OOXMLHandler as the handler for the step named ValidateOOXML, with a
 * fixed version and a description saying it determines the exact OOXML type.
 */
package com.valmera.sdb.core.tools.characterisation.validation.ooxml;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;

public class ValidateOOXML extends CharacterisationProcess
{

	@Override
	public Class<? extends CharacterisationHandler> getHandler()
	{
		return OOXMLHandler.class;
	}

	@Override
	public String getName()
	{
		return "ValidateOOXML";
	}

	@Override
	public String getVersion()
	{
		return "1.0";
	}

	public String getDescription()
	{
		return "Determine exact OOXML type";
	}
}
