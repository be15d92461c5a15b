package com.valmera.sdb.core.xip.builder.mapper.xip.collection;

import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.builder.CollectionBuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Copy the collection values from the builder context onto the collection.
 * 
 * <em>Title</em>, <em>Code</em>, <em>SecurityTag</em>, collection type
 * reference and status are taken from the context.
 */
public class CollectionMapper implements EntityMapper<TypeCollection> {

	private final CollectionBuilderContext context;

	public CollectionMapper(CollectionBuilderContext context) {
		this.context = context;
	}

	@Override
	public TypeCollection map(TypeCollection entity) {
		entity.setCollectionRef(context.getCollectionRef());
		entity.setTitle(context.getTitle());
        entity.setCollectionCode(context.getCode());
		entity.setSecurityTag(context.getSecurityTag());
		entity.setCollectionTypeRef(context.getCollectionTypeRef());
		entity.setStatus(context.getStatus());
		return entity;
	}

}
