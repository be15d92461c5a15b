/*
 * Holds one parameter value and an optional permanent flag, embedded in a map of owning entities.
 * A null flag reads as false.
 */
package com.valmera.sdb.core.jobqueue.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.hibernate.annotations.Type;

@Embeddable
public class ParameterValue implements Serializable {
		
	/**
	 * Stored as a character large object with a declared length of 1024 × 1024, which is
	 * 1,048,576.
	 */
	@Type(type = "org.hibernate.type.StringClobType")
	@Column(name="PARAMETER_VALUE", length = 1024 * 1024)
	private String value;
	
	@Column(name="PARAMETER_PERMANENT", nullable = true)
	private Boolean permanent;
			
	public ParameterValue() {
		//Empty Constructor for Hibernate
	}
	
	public ParameterValue(String value) {
		this.value = value;
	}
	
	public ParameterValue(String value, Boolean permanent) {
		this.value = value;
		this.permanent = permanent;		
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the permanent
	 */
	public boolean isPermanent() {
		// A null flag counts as not permanent. It is null when the one-argument constructor is
		// used or when the nullable column is empty.
		return permanent != null ? permanent : false;
	}	

}
