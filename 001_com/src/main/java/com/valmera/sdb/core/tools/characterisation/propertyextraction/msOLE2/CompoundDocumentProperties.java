/*
 * Describes the OLE2 compound document extraction process: it holds the ToolProperties with the
 * extraction instructions, reports a fixed name and version, and names CompoundDocumentHandler as
 * its handler, which casts the process to this class and reads these values when building file
 * properties.
 */
package com.valmera.sdb.core.tools.characterisation.propertyextraction.msOLE2;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;

/**
 * Wraps CompoundDocument property object.
 */
public class CompoundDocumentProperties extends CharacterisationProcess {

    /**
     * Null until setToolProperties is called; the handler dereferences it once a file yields
     * summary properties, so it must be set before then.
     */
    private ToolProperties toolProperties;

    public void setToolProperties(ToolProperties toolProperties) {
        this.toolProperties = toolProperties;
    }

    public ToolProperties getToolProperties() {
        return toolProperties;
    }

    @Override
    public String getName() {
        return "OLE2 Document Properties";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    public String getDescription() {
        return "Extract Properties From Microsoft OLE2 Compound Documents";
    }

    @Override
    public Class<? extends CharacterisationHandler> getHandler() {
        return CompoundDocumentHandler.class;
    }
}
