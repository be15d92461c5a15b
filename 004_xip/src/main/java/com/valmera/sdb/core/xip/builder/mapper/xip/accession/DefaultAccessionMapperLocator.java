/*
 * Returns a new AccessionMapper for any builder context and ignores the context itself, so every
 * accession mapped through it gets default values and its own ref.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.accession;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

public class DefaultAccessionMapperLocator<C extends BuilderContext> implements
  EntityMapperLocator<AccessionMapper, C> {

    @Override
    public AccessionMapper getInstance(C context) {
        return new AccessionMapper();
    }
}
