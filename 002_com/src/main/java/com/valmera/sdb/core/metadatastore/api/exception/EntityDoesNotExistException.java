/*
 * Checked metadata exception that records which entity type and reference could not be found.
 * Callers can read both back through the getters instead of parsing the message text.
 */
package com.valmera.sdb.core.metadatastore.api.exception;

import com.valmera.sdb.core.metadatastore.api.domain.EntityType;

public class EntityDoesNotExistException extends MetadataException {

	private EntityType entityType;
	private String reference;
	
	public EntityDoesNotExistException(EntityType entityType, String reference) {
		// The default message calls toString on entityType, so a null type throws
		// NullPointerException while this exception is being built.
		this(entityType, reference, "The entity " + entityType.toString() + " : " + reference + " has status CHANGED or SAME but does not exist in the database");
	}
	
	public EntityDoesNotExistException(EntityType entityType, String reference, String errorMessage) {
		super(errorMessage);
		this.entityType = entityType;
		this.reference = reference;
	}
	
	public String getReference() {
		return this.reference;
	}
	
	public EntityType getEntityType() {
		return this.entityType;
	}
	
}
