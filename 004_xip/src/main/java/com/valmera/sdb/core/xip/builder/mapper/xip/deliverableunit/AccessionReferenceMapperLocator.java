/*
 * Wraps a fixed accession reference in one mapper created at construction, and every getInstance
 * call returns that shared instance.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class AccessionReferenceMapperLocator<C extends BuilderContext> implements EntityMapperLocator<AccessionReferenceMapper, C> {
    
    private final AccessionReferenceMapper mapper;
    
    public AccessionReferenceMapperLocator(String accessionRef) {
        // No default is applied here, so a null reference is stored and written as given.
        mapper = new AccessionReferenceMapper(accessionRef);
    }
    
	@Override
	public AccessionReferenceMapper getInstance(C context) {
		return mapper;
	}

}
