/*
 * Points a JaxbXmlPrinter at the UTF-8 XIP marshaller from StaxXIPMarshaller. Output goes to a
 * given stream or to a file that is opened by name.
 */
package com.valmera.sdb.core.utilities;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

public class XIPPrinter<T> extends JaxbXmlPrinter<T>
{

	public XIPPrinter(OutputStream out) throws XMLStreamException, JAXBException
	{
		super(out, StaxXIPMarshaller.getXIPMarshaller());
	}

	public XIPPrinter(String fileName) throws FileNotFoundException, XMLStreamException, JAXBException
	{
		// Opening the file can throw FileNotFoundException before the superclass constructor runs.
		this(new FileOutputStream(fileName));
	}

	public XIPPrinter()
	{
	}

}
