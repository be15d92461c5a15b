/*
 * Declares how a file is added to the manifestation named by the given reference, returning a
 * reference to that file.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public interface FileSchemaContext<T extends BuilderContext> {

    public abstract XIPDocumentBuilder.ManifestationFileReference addFileToManifestation(
            final XIPDocumentBuilder.ManifestationReference reference, final T context);

}
