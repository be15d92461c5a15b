package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Set if a deliverable unit is a digital surrogate.
 * 
 * <em>DigitalSurrogate</em>. The digital surrogate state of the DU.
 */
public class DUDigitalSurrogateMapper implements
		EntityMapper<TypeDeliverableUnit> {

	private final boolean digitalSurrogate;

	public DUDigitalSurrogateMapper(boolean digitalSurrogate) {
		this.digitalSurrogate = digitalSurrogate;
	}

	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity) {
		entity.setDigitalSurrogate(digitalSurrogate);
		return entity;
	}

}
