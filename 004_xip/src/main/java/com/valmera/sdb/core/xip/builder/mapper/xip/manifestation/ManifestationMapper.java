package com.valmera.sdb.core.xip.builder.mapper.xip.manifestation;

import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

import java.util.UUID;

/**
 * Mapper class to initialise the fields for the TypeManifestation object
 */
public class ManifestationMapper implements EntityMapper<TypeManifestation> {

	/** {@inheritDoc} */
	@Override
	public TypeManifestation map(TypeManifestation entity) {

		// a unique ID must be assigned to the manifestation
		entity.setManifestationRef(UUID.randomUUID().toString());
		// this value can be hardcoded
		entity.setStatus(TypeStatus.NEW);
		// 1 is the default value
		entity.setTypeRef(1L);

		// The type ref is fixed at 1. If a ManifestationTypeLocator mapper runs afterwards it
		// overwrites this, so mapper order decides the final value.
		return entity;
	}

}
