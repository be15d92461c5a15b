/*
 * Indexes migration pathways at XIP/MigrationPathways/MigrationPathway by their
 * MigrationPathwayRef. processNode stores and returns each object, and getMigrationPathways
 * exposes the internal map.
 */
package com.valmera.sdb.core.tools.migration.handlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeMigrationPathway;

import java.util.HashMap;
import java.util.Map;

public class MigrationPathwaysHandler implements StaxXIPHandler<TypeMigrationPathway> {

	private Map<String, TypeMigrationPathway> migrationPathways = new HashMap<String, TypeMigrationPathway>();

	@Override
	public TypeMigrationPathway processNode(TypeMigrationPathway obj)
			throws Exception {
		// Keyed by ref, so a later pathway with the same ref silently replaces the earlier one and
		// only the last is kept.
		this.migrationPathways.put(obj.getMigrationPathwayRef(), obj);
		return obj;
	}

	@Override
	public Class<TypeMigrationPathway> getBaseClass() {
		return TypeMigrationPathway.class;
	}

	/**
	 * @return the migrationPathways
	 */
	public Map<String, TypeMigrationPathway> getMigrationPathways() {
		return this.migrationPathways;
	}

	@Override
	public String getNodePath() {
		return "XIP/MigrationPathways/MigrationPathway";
	}

}
