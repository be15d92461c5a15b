/*
 * Creates a CollectionMapper bound to the given collection context, so that mapper copies this
 * context's values onto the collection.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.collection;

import com.valmera.sdb.core.xip.builder.CollectionBuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class CollectionMapperLocator implements
		EntityMapperLocator<CollectionMapper, CollectionBuilderContext> {

	@Override
	public CollectionMapper getInstance(CollectionBuilderContext context) {
		return new CollectionMapper(context);
	}

}
