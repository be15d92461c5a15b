package com.valmera.sdb.core.storage.instance;

/**
 * Content level a package groups files by; passed to XipManifestationFileHandler by
 * PackageAdapterBase.
 */
public enum PackageContentIdentifierType {
	
	// top level deliverable unit
	TOP_LEVEL_DELIVERABLE_UNIT,
	
	// top level manifestation of a top level deliverable unit
	TOP_LEVEL_DELIVERABLE_UNIT_MANIFESTATION

}
