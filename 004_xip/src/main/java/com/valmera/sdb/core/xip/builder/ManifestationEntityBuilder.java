/*
 * Builds TypeManifestation objects: create returns a blank manifestation, and map passes it
 * through every added mapper locator in the order they were added.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public class ManifestationEntityBuilder<C extends BuilderContext> extends
		AbstractCompositeEntityBuilder<TypeManifestation, C> {

	@Override
	public TypeManifestation create(C directory) {
		// The context is used only by the mappers.
		return new TypeManifestation();
	}

	@Override
	public TypeManifestation map(TypeManifestation entity,
			C builderContext) {
		return applyMap(entity, builderContext);
	}
}
