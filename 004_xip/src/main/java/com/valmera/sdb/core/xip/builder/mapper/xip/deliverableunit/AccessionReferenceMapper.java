package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Set the accession reference for the deliverable unit.
 * 
 * <em>Accessionref</em>.Sets the accession reference.
 */
public class AccessionReferenceMapper implements EntityMapper<TypeDeliverableUnit> {

	private final String accessionRef;

	public AccessionReferenceMapper(String accessionRef) {
		this.accessionRef = accessionRef;
	}

	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity) {
		entity.setAccessionRef(accessionRef);
		return entity;
	}

}
