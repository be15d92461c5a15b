/*
 * Declares two ways to create a collection. One uses only the context, and the other places the
 * new collection under an existing collection reference.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public interface CollectionSchemaContext<T extends BuilderContext> {

    public abstract XIPDocumentBuilder.CollectionReference createCollection(final T context);

    public abstract XIPDocumentBuilder.CollectionReference createCollection(
            final XIPDocumentBuilder.CollectionReference reference, final T context);

}
