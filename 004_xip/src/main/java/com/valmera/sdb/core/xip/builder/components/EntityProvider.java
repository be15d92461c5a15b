/*
 * Contract for an object that creates and maps entities of one type from a builder context and is
 * linked to an EntityBuilder.
 */
package com.valmera.sdb.core.xip.builder.components;

import com.valmera.sdb.core.xip.builder.EntityBuilder;

public interface EntityProvider<E, C extends BuilderContext> {

    E createEntity(C context);

    E map(E entity, C context);

    void setEntityBuilder(EntityBuilder<E, C> entityBuilder);

    EntityBuilder<E, C> getEntityBuilder();
}
