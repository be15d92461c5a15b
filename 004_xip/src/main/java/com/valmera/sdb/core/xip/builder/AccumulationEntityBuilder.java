/*
 * Produces blank TypeAccumulation objects and fills them by running each registered mapper locator
 * in turn, with each mapper receiving the previous one's result.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public class AccumulationEntityBuilder<C extends BuilderContext> extends
		AbstractCompositeEntityBuilder<TypeAccumulation, C> {

	@Override
	public TypeAccumulation create(C directory) {
		// The context argument is not consulted here.
		return new TypeAccumulation();
	}

	@Override
	public TypeAccumulation map(TypeAccumulation entity, C builderContext) {
		return applyMap(entity, builderContext);
	}


}
