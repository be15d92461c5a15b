/*
 * Writes one fixed accumulation reference, given at construction, onto each deliverable unit
 * passed to map, then returns that same unit.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Set the accumulation reference on a deliverable unit.
 * 
 * <em>accumulationRef</em>.Accumulation reference.
 */
public class AccumulationReferenceMapper implements EntityMapper<TypeDeliverableUnit> {

	private final String accumulation;

	public AccumulationReferenceMapper(String accumulation) {
		this.accumulation = accumulation;
	}

	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity) {
		// Overwrites any reference already on the unit, and a null field is written as null.
		entity.setAccumulationRef(accumulation);
		return entity;
	}

}
