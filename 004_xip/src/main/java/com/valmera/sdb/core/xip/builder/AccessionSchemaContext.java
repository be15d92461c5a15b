/*
 * Declares how an accession is created under a given accumulation reference, returning a reference
 * to the new accession.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public interface AccessionSchemaContext<T extends BuilderContext> {

    public abstract XIPDocumentBuilder.AccessionReference createAccession(
            final XIPDocumentBuilder.AccumulationReference reference, final T context);

}
