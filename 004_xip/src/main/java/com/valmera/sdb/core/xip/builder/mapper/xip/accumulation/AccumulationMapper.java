package com.valmera.sdb.core.xip.builder.mapper.xip.accumulation;

import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

import java.util.UUID;

/**
 * Give the accumulation a new random reference and the NEW status.
 */
public class AccumulationMapper implements EntityMapper<TypeAccumulation> {

	@Override
	public TypeAccumulation map(TypeAccumulation entity) {
		entity.setAccumulationRef(UUID.randomUUID().toString());
		entity.setStatus(TypeStatus.NEW);
		return entity;
	}

}
