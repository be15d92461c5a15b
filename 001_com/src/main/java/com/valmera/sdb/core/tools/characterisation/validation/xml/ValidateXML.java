/*
 * Describes the XML validation process and names ValidateXMLHandler as its handler. It also holds
 * the TechnicalRegistry that the handler reads in setup and in each DTD validation to build
 * RegistrySchemaResolver instances.
 */
package com.valmera.sdb.core.tools.characterisation.validation.xml;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;

public class ValidateXML extends CharacterisationProcess
{
	private TechnicalRegistry technicalRegistry;

    protected static final String DESCRIPTION_PREFIX = "Validates ";

    protected static final String DESCRIPTION_SUFFIX = " files";

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends CharacterisationHandler> getHandler()
    {
        return ValidateXMLHandler.class;
    }

    @Override
    public String getName()
    {
        return "XML validator";
    }

    @Override
    public String getVersion()
    {
        return "1.2";
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription()
    {
        // The pieces join in the order prefix, format name, expansion, suffix, which gives the
        // text "Validates XML  (Extensible Markup Language) files".
        return DESCRIPTION_PREFIX + "XML " + " (Extensible Markup Language)"
                + DESCRIPTION_SUFFIX;
    }

	public TechnicalRegistry getTechnicalRegistry() {
		return technicalRegistry;
	}

	/**
	 * Call this before the handler's setup, because the schema resolver built there keeps the
	 * registry reference it receives at that moment.
	 */
	public void setTechnicalRegistry(TechnicalRegistry technicalRegistry) {
		this.technicalRegistry = technicalRegistry;
	}   
}
