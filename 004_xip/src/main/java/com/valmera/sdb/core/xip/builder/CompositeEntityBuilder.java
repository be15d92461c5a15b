package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

/**
 * Additional methods to assist in the creation/mapping of XIP entities.
 *
 * Provides the facility to add individual delegates to a composite builder.
 */
public interface CompositeEntityBuilder<T, C extends BuilderContext> extends EntityBuilder<T, C> {

    /**
     * Add a builder that supports additional mapping to the current element the current builder supports.
     *
     * @param <E> Type of {@link EntityMapperLocator}
     * @param locator Instance of entity locator.
     */
    public <E extends EntityMapperLocator<? extends EntityMapper<T>, C>> void addLocator(final E locator);
}
