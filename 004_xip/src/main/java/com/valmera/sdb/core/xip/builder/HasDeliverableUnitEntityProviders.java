package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

/**
 * <p>
 * Provides support for the DeliverableUnit classes so that different implementations of a {@link EntityBuilder} that
 * works on the XIP class can be added and their map logic invoked to enhance or modify the du implementation.
 */
interface HasDeliverableUnitEntityProviders<T extends BuilderContext> {
    /**
     * Add a composite entity provider. This is invoked before {@link EntityBuilder#map(Object, BuilderContext)} is called in order to
     * base on the original du instance as factory method if necessary.
     * 
     * @param <E> Type of the entity builder, allows for varying object construction.
     * @param locator New instance.
     */
    <E extends EntityMapperLocator<? extends EntityMapper<TypeDeliverableUnit>, T>> void addDeliverableUnitLocator(
            final E locator);
}
