/*
 * Maps each kind of archival entity to a numeric table number, the generated type class that
 * represents it and the name of its reference property. It also resolves a constant back from its
 * table number by a linear search.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import com.valmera.sdb.core.xip.TypeAccession;
import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

public enum EntityType {
	Accession(1L, TypeAccession.class, "accessionRef"), Accumulation(2L,
			TypeAccumulation.class, "accumulationRef"), Collection(4L,
			TypeCollection.class, "collectionRef"), DeliverableUnit(7L,
			TypeDeliverableUnit.class, "deliverableUnitRef"), Manifestation(8L,
			TypeManifestation.class, "manifestationRef"), File(10L,
			TypeFile.class, "fileRef"), IngestedFileSet(15L,
			TypeIngestedFileSet.class, "ingestedFileSetRef"), TransformationUnit(
			27L, TypeTransformationUnit.class, "transformationUnitRef");

	/**
	 * The table number identifying this entity type
	 */
	private Long tableNumber;

	private Class clazz;

	private String referenceName;

	EntityType(Long tableNumber, Class clazz, String referenceName) {
		this.tableNumber = tableNumber;
		this.clazz = clazz;
		this.referenceName = referenceName;
	}

	public Long getTableNumber() {
		return tableNumber;
	}

	public Class getClazz() {
		return clazz;
	}

	/**
	 * Returns the constant's declared name; for example, table number 4 yields Collection.
	 */
	@Override
	public String toString() {
		return this.name();
	}

	public String getReferenceName() {
		return referenceName;
	}

	/**
	 * Compares the argument against all eight constants with equals. A null argument, or a number
	 * with no constant such as 3, returns null rather than throwing.
	 */
	public static EntityType getByTableNumber(Long tableNumber) {
		for (EntityType entityType : values()) {
			if (entityType.getTableNumber().equals(tableNumber)) {
				return entityType;
			}
		}
		return null;
	}
}
