/*
 * Builds TypeFile objects: create returns a blank file, and map chains each added mapper locator
 * over it in the order they were added.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public class FileEntityBuilder<C extends BuilderContext> extends AbstractCompositeEntityBuilder<TypeFile, C> {

	@Override
	public TypeFile create(C directory) {
		return new TypeFile();
	}

	@Override
	public TypeFile map(TypeFile entity, C builderContext) {
		return applyMap(entity, builderContext);
	}
}
