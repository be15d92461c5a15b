package com.valmera.sdb.core.xip.builder.mapper.xip.collection;

import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Set the security tag for the collection.
 * 
 * <em>SecurityTag</em>.Sets the security tag that is to be used.
 */
public class CollectionSecurityTagMapper implements EntityMapper<TypeCollection> {

	private final String securityTag;

	public CollectionSecurityTagMapper(String securityTag) {
		this.securityTag = securityTag;
	}

	@Override
	public TypeCollection map(TypeCollection entity) {
		entity.setSecurityTag(securityTag);
		return entity;
	}

}
