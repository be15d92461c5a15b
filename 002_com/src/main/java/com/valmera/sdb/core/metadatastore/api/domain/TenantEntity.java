/*
 * Gives an entity a tenant identifier that can be read and set.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

public interface TenantEntity {

	public String getTenantId();

	public void setTenantId(String tenantId);
}
