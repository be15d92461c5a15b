package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Set the overridable values that can be set on the DU. Empty values leave
 * the DU unchanged.
 * 
 * <em>duTitle</em>.The DU title.
 * <em>catalogueRef</em>. The catalogue reference.
 * <em>description</em>.The scope and content.
 */
public class DefaultValueDUMapper implements EntityMapper<TypeDeliverableUnit> {

	private final String duTitle;
	private final String catalogueRef;
	private final String description;

	/**
	 * All three values must be non-null, because map calls isEmpty on each.
	 */
	public DefaultValueDUMapper(String duTitle, String catalogueRef, String description) {
		this.duTitle = duTitle;
		this.catalogueRef=catalogueRef;
		this.description=description;
	}

	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity) {
			// An empty value keeps whatever title, catalogue reference or description the unit
			// already has.
			if (!duTitle.isEmpty()) {
				entity.setTitle(duTitle);
			}
			if (!catalogueRef.isEmpty()) {
				entity.setCatalogueReference(catalogueRef);
			}
			if (!description.isEmpty()) {
				entity.setScopeAndContent(description);
			}
			return entity;
	}

}
