/*
 * Holds the per-parse state that StaxHelper reads and writes directly: the StAX reader, the output
 * printer, whether parsing is inside the target node, and the JDOM root and current element being
 * built. Subclasses decide whether matched nodes are recorded.
 */
package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.utilities.XMLPrinter;

import javax.xml.stream.XMLStreamReader;

import org.jdom.Element;

/**
 * This class encapsulates a Stax node
 * 
 * 
 */
public abstract class Node {

	protected XMLStreamReader parser;

	protected boolean inNode;

	protected String fileName;

	protected Element currentElement;

	protected Element fileElement;

	protected XMLPrinter writer;
	

	public boolean isInNode() {
		return inNode;
	}

	public void setInNode(boolean b) {
		inNode = b;

	}

	public String getFileName() {
		return fileName;
	}

	public Element getCurrentElement() {
		return currentElement;
	}

	public Element getFileElement() {
		return fileElement;
	}

	public XMLPrinter getWriter() {
		return writer;
	}

	/**
	 * StaxHelper calls this each time the node path is matched and stores the answer as its
	 * recording flag.
	 */
	abstract boolean useNode();

	abstract void incrementNodeCount();
	
	public XMLStreamReader getParser() {
		return parser;
	}
}
