package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Set the security tag on a deliverable unit.
 * 
 * <em>SecurityTag</em>.Sets the security tag on the deliverable unit.
 */
public class DUSecurityTagMapper implements EntityMapper<TypeDeliverableUnit> {

	private final String securityTag;

	public DUSecurityTagMapper(String securityTag) {
		this.securityTag = securityTag;
	}

	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity) {
		entity.setSecurityTag(securityTag);
		return entity;
	}

}
