/*
 * Fills an accession with defaults: a fresh random UUID as its ref, NEW status and the date from
 * XMLUtilities.toDate(). It mutates and returns the same instance, so any earlier ref is replaced
 * on every call.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.accession;

import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeAccession;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;

import java.util.UUID;

/**
 * A simple mapper that set the default entity properties for Accession.
 */
public class AccessionMapper implements EntityMapper<TypeAccession> {

    @Override
    public TypeAccession map(TypeAccession entity) {
        entity.setAccessionRef(UUID.randomUUID().toString());
        entity.setStatus(TypeStatus.NEW);
        entity.setDate(XMLUtilities.toDate());
        return entity;
    }
}
