/*
 * Builds TypeManifestationFile objects: create returns a blank instance, and map threads it
 * through each registered mapper locator in turn. The final mapper's result is returned.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeManifestationFile;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

public class ManifestationFileEntityBuilder<C extends BuilderContext> extends AbstractCompositeEntityBuilder<TypeManifestationFile, C> {

    @Override
    public TypeManifestationFile create(C directory) {
        return new TypeManifestationFile();
    }

    @Override
    public TypeManifestationFile map(TypeManifestationFile entity, C builderContext) {
        return applyMap(entity, builderContext);
    }
}
