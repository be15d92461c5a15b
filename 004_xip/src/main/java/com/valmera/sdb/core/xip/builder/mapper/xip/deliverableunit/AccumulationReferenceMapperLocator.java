/*
 * Holds one accumulation-reference mapper built at construction and returns that shared instance
 * whatever context is passed.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class AccumulationReferenceMapperLocator<C extends BuilderContext>
		implements EntityMapperLocator<AccumulationReferenceMapper, C> {

	private final AccumulationReferenceMapper mapper;

	public AccumulationReferenceMapperLocator(String accumulationRef) {
		// The reference is passed through unchanged, so null is stored as given.
		mapper = new AccumulationReferenceMapper(accumulationRef);
	}

	@Override
	public AccumulationReferenceMapper getInstance(C context) {
		return mapper;
	}

}
