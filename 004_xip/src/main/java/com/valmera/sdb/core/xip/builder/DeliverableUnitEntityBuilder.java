/*
 * Builds TypeDeliverableUnit objects: create returns a blank unit, and map feeds it through each
 * registered mapper locator in the order they were added.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public class DeliverableUnitEntityBuilder<C extends BuilderContext> extends
		AbstractCompositeEntityBuilder<TypeDeliverableUnit, C> {

	@Override
	public TypeDeliverableUnit create(C directory) {
		return new TypeDeliverableUnit();
	}

	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity,
			C builderContext) {
		// Returns whatever the last mapper produced, which need not be the same object.
		return applyMap(entity, builderContext);
	}
	
}
