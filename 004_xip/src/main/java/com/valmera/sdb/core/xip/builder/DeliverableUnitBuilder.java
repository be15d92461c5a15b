package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

/**
 * Defines the actions to populate the deliverable unit section of the schema.
 *
 * @param <T> Generic override for the context
 */
public interface DeliverableUnitBuilder<T extends BuilderContext> {
    /**
     * Adds a deliverable unit without a reference to place it under.
     */
    public abstract XIPDocumentBuilder.DeliverableUnitReference addDU(final T context);

    /**
     * Adds a deliverable unit related to the one the reference points to.
     */
    public abstract XIPDocumentBuilder.DeliverableUnitReference addDU(final XIPDocumentBuilder.DeliverableUnitReference reference, final T context);
}
