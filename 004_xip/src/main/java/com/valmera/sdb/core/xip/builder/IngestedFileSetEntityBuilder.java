/*
 * Builds TypeIngestedFileSet objects: create returns a blank set, and map applies each registered
 * mapper locator in order, each one receiving the previous result.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public class IngestedFileSetEntityBuilder<C extends BuilderContext> extends
		AbstractCompositeEntityBuilder<TypeIngestedFileSet, C> {

	@Override
	public TypeIngestedFileSet create(C directory) {
		// The context argument is ignored here.
		return new TypeIngestedFileSet();
	}

	@Override
	public TypeIngestedFileSet map(TypeIngestedFileSet entity,
			C builderContext) {
		return applyMap(entity, builderContext);
	}

}
