package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.utilities.XIPPrinter;

import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

/**
 * Takes all or a subset of nodes from an xml file and prints to output stream in Jdom Object or Subclass format
 */
public interface XMLCopier<T> {

	/**
	 * XMLCopierImpl opens and closes the named file itself; the writer is only handed to the
	 * handler.
	 */
	void copy(String inputFileName, XIPPrinter<T> writer) throws XMLStreamException, IOException, JAXBException;
 
}
