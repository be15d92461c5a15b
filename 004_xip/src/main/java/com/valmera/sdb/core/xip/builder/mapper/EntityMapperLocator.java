package com.valmera.sdb.core.xip.builder.mapper;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

/**
 * Provides an interface to locate mappers from a given source.
 */
public interface EntityMapperLocator<T extends EntityMapper<?>, B extends BuilderContext> {

    /**
     * Retrieve the mapper instance that relates to the builder context
     * provided.
     * 
     * @param context
     *        The {@link B} context
     * @return The {@link EntityMapper}
     */
    T getInstance(B context);
}
