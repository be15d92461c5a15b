/*
 * Declares two steps: adding a manifestation under a deliverable unit reference, and adding a file
 * to a manifestation reference.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public interface ManifestationSchemaContext<T extends BuilderContext> {

    /**
     * Besides the parent reference, the caller passes whether this is the first or last
     * manifestation and the total count.
     */
    public abstract XIPDocumentBuilder.ManifestationReference addManifestation(
            final XIPDocumentBuilder.DeliverableUnitReference reference, final T context,
            final boolean isFirstManifestation,
            final boolean isLastManifestation,
            final int totalManifestation);

    public abstract XIPDocumentBuilder.ManifestationFileReference addFileToManifestation(
            final XIPDocumentBuilder.ManifestationReference reference, final T context);

}
