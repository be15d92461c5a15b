/*
 * Creates one collection-reference mapper at construction and returns that same instance for every
 * lookup.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class CollectionReferenceMapperLocator<C extends BuilderContext>
		implements EntityMapperLocator<CollectionReferenceMapper, C> {

	private final CollectionReferenceMapper mapper;

	public CollectionReferenceMapperLocator(String collectionRef) {
		this.mapper = new CollectionReferenceMapper(collectionRef);
	}

	@Override
	public CollectionReferenceMapper getInstance(C file) {
		return mapper;
	}

}
