/*
 * Node subclass that StaxHelper creates once per parse, starting outside any target node with no
 * elements built. The recording flag is fixed at construction, so every matched node in that parse
 * is either recorded or skipped. Node counting does nothing.
 */
package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.utilities.XMLPrinter;

import java.io.FileNotFoundException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class encapsulates a Stax node
 * 
 * 
 */
public class StaxNode extends Node {

	private boolean recordNode;
	
	public StaxNode(XMLStreamReader parser, XMLPrinter writer, boolean recordNode)
			throws XMLStreamException, FileNotFoundException {

		this.recordNode = recordNode;
		
		inNode = false;

		fileName = null;

		currentElement = null;

		fileElement = null;

		if (writer != null) {

			this.writer = writer;

		} else {

			// A null writer is replaced by a default printer, so the writer field is never null
			// afterwards.
			this.writer = new XMLPrinter();
		}

		this.parser = parser;

	}

	@Override
	public XMLStreamReader getParser() {
		
		return this.parser;
		
	}

	@Override
	public boolean useNode() {
		
		return recordNode;
		
	}

	@Override
	public void incrementNodeCount() {
		
	}
}
