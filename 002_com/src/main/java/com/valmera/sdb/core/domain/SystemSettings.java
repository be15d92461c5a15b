package com.valmera.sdb.core.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * One system setting: a value stored under its key, which is the identifier.
 * Loaded without a lazy proxy, which Hibernate 3.6 cannot generate on Java 17.
 */
@SuppressWarnings("serial")
@Entity
@Proxy(lazy = false)
@Table(name = "SYSTEM_SETTINGS")
public class SystemSettings implements Serializable {

	@Id
	@Column(name = "SETTING_KEY")
	private String key;

	@Column(name = "SETTING_VALUE", length = 2048)
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
