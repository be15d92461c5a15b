/*
 * Builds TypeCollection objects: create returns a blank instance, and map runs each added mapper
 * locator in order over it.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public class CollectionEntityBuilder<C extends BuilderContext> extends AbstractCompositeEntityBuilder<TypeCollection, C> {
    @Override
    public TypeCollection create(C directory) {
        // Population happens only in map.
        return new TypeCollection();
    }

    @Override
    public TypeCollection map(TypeCollection entity, C builderContext) {
        return applyMap(entity, builderContext);
    }
}
