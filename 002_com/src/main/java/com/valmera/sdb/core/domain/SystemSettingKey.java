package com.valmera.sdb.core.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * A key that a system setting may be saved under.
 * Loaded without a lazy proxy, which Hibernate 3.6 cannot generate on Java 17.
 */
@SuppressWarnings("serial")
@Entity
@Proxy(lazy = false)
@Table(name = "SYSTEM_SETTING_KEYS")
public class SystemSettingKey implements Serializable {

	@Id
	@Column(name = "SETTING_KEY")
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
