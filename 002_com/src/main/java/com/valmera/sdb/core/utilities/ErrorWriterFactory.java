package com.valmera.sdb.core.utilities;

/**
 * Public interface for factory creating ErrorWriter subclass.
 */
public interface ErrorWriterFactory {

	/**
	 * Set the class the errors apply to.
	 * @param className The full canonical classname that the errors apply to.
	 */
	public void setClassName(String className);
	
	/**
	 * @return The ErrorWriter subclass instance.
	 */
	public ErrorWriter getInstance();

}
