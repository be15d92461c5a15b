/*
 * Declares how an accumulation is created beneath a given collection reference, returning a
 * reference to the new accumulation.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public interface AccumulationSchemaContext<T extends BuilderContext> {

    public abstract XIPDocumentBuilder.AccumulationReference createAccumulation(
            final XIPDocumentBuilder.CollectionReference reference, final T context);

}
