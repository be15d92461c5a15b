package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Set the collection reference on the deliverable unit.
 * 
 * <em>Collectionref</em>.The reference of the collection.
 */
public class CollectionReferenceMapper implements EntityMapper<TypeDeliverableUnit> {

	private final String collectionRef;

	public CollectionReferenceMapper(String collectionRef) {
		this.collectionRef = collectionRef;
	}

	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity) {
		entity.setCollectionRef(collectionRef);
		return entity;
	}

}
