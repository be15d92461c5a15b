/*
 * Builds one collection security-tag mapper at construction and returns that same shared instance
 * for every context.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.collection;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class CollectionSecurityTagMapperLocator<C extends BuilderContext>
		implements EntityMapperLocator<CollectionSecurityTagMapper, C> {
	
    private final CollectionSecurityTagMapper mapper;

    public CollectionSecurityTagMapperLocator(String securityTag) {
        // A null or empty tag is replaced by "open", so both null and "" produce a mapper that
        // writes "open".
        securityTag = securityTag == null || securityTag.isEmpty() ? "open": securityTag;
        mapper = new CollectionSecurityTagMapper(securityTag);
    }

    @Override
    public CollectionSecurityTagMapper getInstance(C context) {
        return mapper;
    }

}
