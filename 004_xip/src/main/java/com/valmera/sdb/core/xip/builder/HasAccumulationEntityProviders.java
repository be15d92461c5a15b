package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

/**
 * <p>
 * Provides support for the {@link AccumulationEntityBuilder} class so that different implementations of a
 * {@link EntityBuilder} that works on the XIP TypeAccumulation class can be added and their map logic invoked to
 * enhance or modify the accumulation implementation.
 */
public interface HasAccumulationEntityProviders<T extends BuilderContext> {
    /**
     * Add a composite entity provider. This is invoked before the {@link EntityBuilder#map(Object, BuilderContext)}
     * method is called in order to base on the original accumulation instance as factory method if necessary.
     *
     * @param <E> Type of the entity builder, allows for varying object construction.
     * @param locator New instance.
     */
    <E extends EntityMapperLocator<? extends EntityMapper<TypeAccumulation>, T>> void addAccumulationLocator(final E locator);
}
