/*
 * Keeps three override strings and hands out a new DefaultValueDUMapper built from them on each
 * call, typed as the general deliverable-unit mapper.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class DefaultValueDUMapperLocator<C extends BuilderContext> implements EntityMapperLocator<EntityMapper<TypeDeliverableUnit>, C>{

    private final String duTitle;
    private final String catalogueRef;
    private final String description;
    
    /**
     * All three values must be non-null, because the mapper calls isEmpty on each. An empty string
     * leaves that field of the unit unchanged.
     */
    public DefaultValueDUMapperLocator(String duTitle, String catalogueRef, String description) {
        this.duTitle = duTitle;
        this.catalogueRef = catalogueRef;
        this.description = description;
    }
    
    @Override
    public EntityMapper<TypeDeliverableUnit> getInstance(C context) {
        return  new DefaultValueDUMapper(duTitle, catalogueRef, description);
    }

}
