package com.valmera.sdb.core.xip.builder.mapper.xip.file;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

/**
 * Mapper class for initialising files to specify the ingested file set that
 * they belong to
 */
public class IngestedFileSetMapper implements EntityMapper<TypeFile> {
	private final String ingestedFileSetRef;

	/**
	 * Constructor for initialising fields
	 * 
	 * @param ingestedFileSetRef
	 *            - reference linking this file to an ingested file set
	 */
	public IngestedFileSetMapper(String ingestedFileSetRef) {
		this.ingestedFileSetRef = ingestedFileSetRef;
	}

	/**
	 * Method to map field ingestedFileSetRef to run-time value
	 */
	@Override
	public TypeFile map(TypeFile entity) {
		// Only the ingested file set ref is changed. The same instance it was given is returned.
		entity.setIngestedFileSetRef(ingestedFileSetRef);
		return entity;
	}
}
