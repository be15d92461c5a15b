package com.valmera.sdb.core.xip.builder.mapper.xip.manifestation;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

/**
 * Locator for the {@link ManifestationMapper} class.
 * 
 * @param <C>
 *            - see {@link BuilderContext}
 */
public class DefaultManifestationMapperLocator<C extends BuilderContext>
		implements EntityMapperLocator<ManifestationMapper, C> {

	/** {@inheritDoc} */
	@Override
	public ManifestationMapper getInstance(C context) {
		// The context is unused. A new mapper is returned per call, and each map assigns its own
		// random manifestation ref.
		return new ManifestationMapper();
	}
}
