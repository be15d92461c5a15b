package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

/**
 * <p>
 * Provides support for the {@link FileEntityBuilder} class so that different implementations of a {@link EntityBuilder}
 * that works on the XIP TypeFile class can be added and their map logic invoked to enhance or modify the file
 * implementation.
 */
interface HasFileEntityProviders<T extends BuilderContext> {
    /**
     * Add a composite entity provider. This is invoked before the {@link EntityBuilder#map(Object, BuilderContext)} is called
     * in order to base on the original file instance as factory method if necessary.
     * 
     * @param <E> Type of the entity builder, allows for varying object construction.
     * @param locator New instance.
     */
    <E extends EntityMapperLocator<? extends EntityMapper<TypeFile>, T>> void addFileLocator(final E locator);
}
