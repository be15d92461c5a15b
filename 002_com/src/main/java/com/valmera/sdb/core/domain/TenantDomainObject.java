package com.valmera.sdb.core.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Base for persisted entities that belong to one tenant. The tenant id is mapped to the column
 * TENANT_ID of each subclass's table.
 */
@MappedSuperclass
public abstract class TenantDomainObject extends DomainObject {

	@Column(name = "TENANT_ID")
	private String tenantId;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
