/*
 * Common contract for stored metadata entities that belong to a tenant, carry a status and a
 * metadata reference, and can be soft-deleted and restored.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import com.valmera.sdb.core.xip.TypeStatus;

import javax.persistence.Transient;

public interface ClobEntity extends TenantEntity {

	public void setStatus(TypeStatus status);

	public TypeStatus getStatus();

	public Long getMetadataRef();

	public void setMetadataRef(Long metadataRef);

	@Transient
	public void setType(Object type);

	@Transient
	public boolean isSoftDeleted();

	@Transient
	public void softDelete();

	@Transient
	public void restore();

	
}
