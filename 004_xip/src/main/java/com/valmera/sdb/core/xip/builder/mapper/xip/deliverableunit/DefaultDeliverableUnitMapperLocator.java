/*
 * Creates a new default deliverable-unit mapper for each file context; that mapper takes its
 * title, catalogue reference and scope from the file's name.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class DefaultDeliverableUnitMapperLocator implements EntityMapperLocator<DefaultDeliverableUnitMapper, FileBuilderContext>{

	@Override
	public DefaultDeliverableUnitMapper getInstance(FileBuilderContext context) {
		return new DefaultDeliverableUnitMapper(context.getFile());
	}

}
