package com.valmera.sdb.core.xip.builder.mapper.xip.ingestfileset;

import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

import java.util.UUID;

/**
 * Mapper class to initialise the fields for the ingested fileset object
 */
public class IngestedFileSetMapper implements EntityMapper<TypeIngestedFileSet> {
	/**
	 * The ifs type ref links the ingested fileset with the type of file set.
	 * Defaults to 1.
	 */
	long ingestedFileSetTypeRef = 1;
	
	/**
	 * Method to map fields to run-time values
	 */
	@Override
	public TypeIngestedFileSet map(TypeIngestedFileSet entity) {
		
		// A fresh random UUID on every call, so each mapped file set gets a distinct reference.
		// The type ref keeps the field default unless changed within the package.
		entity.setIngestedFileSetRef(UUID.randomUUID().toString());
		entity.setStatus(TypeStatus.NEW);
		entity.setIngestedFileSetTypeRef(ingestedFileSetTypeRef);
		
		return entity;
	}	
}
