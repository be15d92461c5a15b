package com.valmera.sdb.core.utilities;

import java.util.Set;

/**
 * Interface for Handlers to write a transient element into a XIP Document.
 */
public interface XIPInsertionHandler<T> {

	/**
	 * Write the JAXB object as XML
	 * 
	 * @param xipPrinter
	 *            - XIPPrinter used to print the object
	 * @throws XIPParseException
	 */
	public void writeXML(XIPPrinter<T> xipPrinter) throws XIPParseException;

	/**
	 * The location of the parent element where the JAXB object should be
	 * written
	 * 
	 * @return Array indicating the location
	 */
	public String[] getParentElement();

	/**
	 * The elements before which this object can be written
	 */
	public Set<String> getElementsAfter();
}
