/*
 * Carries the two results of a component migration, the updated component and the files the
 * migration tool produced, back to the caller of migrateComponent as a single return value.
 */
package com.valmera.sdb.core.tools.migration.components;

import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeFiles;

public class MigrationEntities {

    private TypeComponentManifestation componentManifestation;
    private TypeFiles typeFiles;

    public MigrationEntities(
                             TypeComponentManifestation componentManifestation,
                             TypeFiles typeFiles) {
        super();
        this.componentManifestation = componentManifestation;
        this.typeFiles = typeFiles;
    }

    public TypeComponentManifestation getComponentManifestation() {
        return this.componentManifestation;
    }

    public TypeFiles getTypeFiles() {
        return this.typeFiles;
    }
}
