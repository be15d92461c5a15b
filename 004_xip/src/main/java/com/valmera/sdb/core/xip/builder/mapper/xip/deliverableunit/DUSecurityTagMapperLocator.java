/*
 * Creates one deliverable-unit security-tag mapper at construction and returns it for every
 * context, which is never read.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class DUSecurityTagMapperLocator<C extends BuilderContext>  implements EntityMapperLocator<DUSecurityTagMapper, C> {
    
    private final DUSecurityTagMapper mapper;
    
    public DUSecurityTagMapperLocator(String securityTag) {
        // A null or empty tag becomes "open", so both null and "" produce a mapper that writes
        // "open".
        securityTag = securityTag == null || securityTag.isEmpty() ? "open" : securityTag;
        mapper = new DUSecurityTagMapper(securityTag);
    }
	@Override
	public DUSecurityTagMapper getInstance(C context) {
        return mapper;
	}

}
