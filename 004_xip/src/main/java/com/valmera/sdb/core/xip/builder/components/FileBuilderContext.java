/*
 * Immutable context pairing a data file with its metadata file. It is the context type passed to
 * file-based entity builders and mapper locators when entities are created and mapped.
 */
package com.valmera.sdb.core.xip.builder.components;

import java.io.File;

public class FileBuilderContext implements BuilderContext {

    private final File file;
    private final File metadata;

    public FileBuilderContext(File file, File metadata) {
        super();
        this.file = file;
        this.metadata = metadata;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return file;
    }

    /**
     * @return the metadata
     */
    public File getMetadata() {
        return metadata;
    }
}
