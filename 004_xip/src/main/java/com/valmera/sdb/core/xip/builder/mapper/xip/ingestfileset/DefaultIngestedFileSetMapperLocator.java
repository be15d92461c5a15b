package com.valmera.sdb.core.xip.builder.mapper.xip.ingestfileset;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

/**
 * Locator for the {@link IngestedFileSetMapper} class.
 * 
 * @param <C>
 *            - see {@link BuilderContext}
 */
public class DefaultIngestedFileSetMapperLocator <C extends BuilderContext> implements EntityMapperLocator<IngestedFileSetMapper, C> {
	
	@Override
	public IngestedFileSetMapper getInstance(C context) {
		// A new mapper per call. Each map call generates its own random reference in any case.
		return new IngestedFileSetMapper();
	}
}
