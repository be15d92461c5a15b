package com.valmera.sdb.core.storage.instance;

import java.util.Map;

/**
 * Lets an adapter receive and expose its string property map.
 */
public interface StoragePropertyAware {

	/*
	 * Sets the adapter properties.
	 */
	public void setProperties(Map<String,String> properties);
	
	/*
	 * Returns the adapter properties.
	 */
	public Map<String,String> getProperties();

}
