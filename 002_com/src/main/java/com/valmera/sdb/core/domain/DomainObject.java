package com.valmera.sdb.core.domain;

import java.io.Serializable;

/**
 * Base for persisted entities; each subclass supplies its own primary key through getId.
 */
public abstract class DomainObject implements Serializable{

	/**
	 * The Domain Object serialVersionUID 
	 */
	protected static final long serialVersionUID = 1L;

	/**
	 * Returns the primary key as an integer
	 * @return the primary key as an integer
	 */
	public abstract Integer getId() throws UnsupportedOperationException;
}
