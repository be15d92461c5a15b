/*
 * Declares how an ingested file set is created beneath a given accession reference, returning a
 * reference to the new set.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public interface IngestedFileSetSchemaContext<T extends BuilderContext> {

    public abstract XIPDocumentBuilder.IngestedFileSetReference createIngestedFileSet(
            final XIPDocumentBuilder.AccessionReference reference, final T context);

}
