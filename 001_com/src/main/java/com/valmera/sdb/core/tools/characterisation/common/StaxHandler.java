package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.utilities.XMLPrinter;

import org.jdom.Element;

/**
 * Interface to provide the external hooks for handling Stax parsing events
 * 
 * 
 */
public interface StaxHandler
{

	/**
	 * Process the given XMLElement and produce a modified reference.
	 * If the original given reference is modifed then this (same) reference 
	 * should be returned. 
	 * 
	 * @param element
	 *            the XMLElement
	 * @param writer
	 *            an XMLPrinter to print the element to output
	 * @return returns a JDOM Element object for the parsed node, otherwise null
	 * @throws Exception 
	 */
	public Element processNode(Element element, XMLPrinter writer) throws Exception;
	
	
	/**
	 * Define the Node in an xml file that defines the target node.
	 * 
	 * ie. for the node path: /XIP/Representation/Title the implementing class 
	 * will return “/XIP/Representation/Title” to this method.
	 * 
	 * @return the xml path to the definitive node.
	 * 
	 */
	public String getNodePath();

}
