/*
 * Describes the native Java image extraction process: it carries the ToolProperties holding the
 * extraction instructions, reports a fixed name and version, and names ImageHandler as its
 * handler, which casts the process to this class and reads these values for each file.
 */
package com.valmera.sdb.core.tools.characterisation.propertyextraction.nativeJava;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;

/**
 * Wraps NativeJava property object.
 */
public class ProcessImage extends CharacterisationProcess {

    /**
     * Null until setToolProperties is called; ImageHandler dereferences it whenever a reader is
     * found.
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
        return "Image File Properties Extractor";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    public String getDescription() {
        return "Extract Properties From Image Documents";
    }

    @Override
    public Class<? extends CharacterisationHandler> getHandler() {
        return ImageHandler.class;
    }
}
