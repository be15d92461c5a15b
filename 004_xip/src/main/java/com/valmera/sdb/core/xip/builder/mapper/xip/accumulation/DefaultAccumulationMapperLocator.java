/*
 * Supplies an AccumulationMapper for any builder context, ignoring the context and creating a new
 * mapper on every call.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.accumulation;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class DefaultAccumulationMapperLocator<C extends BuilderContext> implements
		EntityMapperLocator<AccumulationMapper, C> {
	
	@Override
	public AccumulationMapper getInstance(C context) {
		return new AccumulationMapper();
	}

}
