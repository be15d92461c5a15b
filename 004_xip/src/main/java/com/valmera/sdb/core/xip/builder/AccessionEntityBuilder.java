/*
 * Creates blank TypeAccession objects and fills them by passing each one through every registered
 * mapper locator, in the order they were added.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeAccession;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public class AccessionEntityBuilder<C extends BuilderContext> extends
		AbstractCompositeEntityBuilder<TypeAccession, C> {

	@Override
	public TypeAccession create(C directory) {
		return new TypeAccession();
	}

	@Override
	public TypeAccession map(TypeAccession entity, C context) {
		// The context is used only inside the mappers.
		return applyMap(entity, context);
	}
}
