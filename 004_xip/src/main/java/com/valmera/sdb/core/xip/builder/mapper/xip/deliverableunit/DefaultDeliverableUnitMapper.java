package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

import java.io.File;
import java.util.UUID;

/**
 * Set the default values for the DU: a new random reference, the NEW status,
 * the default type reference and the coverage dates. <em>File</em>. Its name is
 * used as title, catalogue reference and scope and content.
 */
public class DefaultDeliverableUnitMapper implements
		EntityMapper<TypeDeliverableUnit> {

	private final Long DEFAULT_DU_TYPE_REF = 1L;

	private final File file;
	
	public DefaultDeliverableUnitMapper(File file) {
		this.file = file;
	}

	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity) {
			// A fresh random UUID on each call, so mapping the same unit twice changes its
			// reference.
			entity.setDeliverableUnitRef(UUID.randomUUID().toString());
			entity.setStatus(TypeStatus.NEW);
			entity.setTypeRef(DEFAULT_DU_TYPE_REF);
			entity.setCoverageFrom(XMLUtilities.toDate());
			entity.setCoverageTo(XMLUtilities.toDate());
			// Name only, without the path: for "/data/report.pdf" the title, catalogue reference
			// and scope and content all become "report.pdf".
			String name = file.getName();
			entity.setScopeAndContent(name);
			entity.setTitle(name);
			entity.setCatalogueReference(name);
			return entity;
	}

}
