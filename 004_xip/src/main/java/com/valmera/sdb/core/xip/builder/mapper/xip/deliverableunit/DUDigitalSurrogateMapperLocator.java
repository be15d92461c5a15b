/*
 * Builds one digital-surrogate mapper from the given flag and returns that same instance for every
 * context.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class DUDigitalSurrogateMapperLocator<C extends BuilderContext>
		implements EntityMapperLocator<DUDigitalSurrogateMapper, C> {
    
    private final DUDigitalSurrogateMapper mapper;
    
    public DUDigitalSurrogateMapperLocator(boolean digitalSurrogate) {
        // The flag is a primitive boolean, so every unit this mapper touches gets an explicit true
        // or false.
        mapper = new DUDigitalSurrogateMapper(digitalSurrogate);
    }
	@Override
	public DUDigitalSurrogateMapper getInstance(C context) {
		return mapper;
	}

}
