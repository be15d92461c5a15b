package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;

/**
 * Base entity builder infrastructure that defines the absolute minimum methods to support the creation and mapping 
 * of an object. 
 */
public interface EntityBuilder<T, B extends BuilderContext> {
    public T create(B directory);

    /**
     * Use the instance map returns, since it may differ from the one passed in.
     */
    public T map(T entity, B builderContext);

}
