package com.valmera.sdb.core.storage.instance;

/**
 * Abstract storage adapter.
 * 
 * 
 */
public abstract class AdapterBase implements Adapter {

	/**
	 * Name and description are plain settable properties and stay null until their setters are
	 * called.
	 */
	private String adapterName;
	private String description;
	/**
	 * This is a primitive, so it is false until set. CustomFileAdapter sets it to true on
	 * construction.
	 */
	private boolean canAccessIndividualFiles;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valmera.sdb.core.storage.instance.Adapter#getAdapterName()
	 */
	@Override
	public String getAdapterName() {
		return adapterName;
	}

	/**
	 * Sets the adapter name.
	 * 
	 * @param adapterName
	 *            Adapter name
	 */
	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valmera.sdb.core.storage.instance.Adapter#getDescription()
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            Description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean getCanAccessIndividualFiles() {
		return canAccessIndividualFiles;
	}

	/**
	 * Whether or not the adapter can access individual files
	 * 
	 * @param canAccessIndividualFiles
	 */
	public void setCanAccessIndividualFiles(boolean canAccessIndividualFiles) {
		this.canAccessIndividualFiles = canAccessIndividualFiles;
	}
}
