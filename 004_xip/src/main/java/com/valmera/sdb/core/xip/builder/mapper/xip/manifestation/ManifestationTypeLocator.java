package com.valmera.sdb.core.xip.builder.mapper.xip.manifestation;

import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

/**
 * Simple locator that ensures the required manifestationTypeRef is set
 * 
 * @param <C>
 *            The context class that is relevant to the mapper
 */
public class ManifestationTypeLocator<C extends BuilderContext> implements
		EntityMapperLocator<EntityMapper<TypeManifestation>, C> {

	private final long manifestationType;

	/**
	 * Constructor used to initialise the object
	 * 
	 * @param manifestationType
	 *            The type of manifestation to set
	 */
	public ManifestationTypeLocator(long manifestationType) {
		this.manifestationType = manifestationType;
	}

	/**
	 * Returns an anonymous implementation that sets the manifestation type ref
	 */
	@Override
	public EntityMapper<TypeManifestation> getInstance(C context) {
		// Each call returns a new mapper that captures the configured type and sets only the type
		// ref. If ManifestationMapper runs after it, the type ref goes back to 1.
		return new EntityMapper<TypeManifestation>() {
			@Override
			public TypeManifestation map(TypeManifestation entity) {
				entity.setTypeRef(manifestationType);
				return entity;
			}
		};
	}
}
