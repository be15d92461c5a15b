/*
 * Creates a new metadata mapper for each file context, pointed at that context's metadata file.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.builder.components.FileBuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class DeliverableUnitMetadataMapperLocator  implements EntityMapperLocator<DeliverableUnitMetadataMapper, FileBuilderContext>{

	@Override
	public DeliverableUnitMetadataMapper getInstance(FileBuilderContext context) {
		return new DeliverableUnitMetadataMapper(context.getMetadata());
	}
}
