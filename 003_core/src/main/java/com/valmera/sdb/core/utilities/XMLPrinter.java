package com.valmera.sdb.core.utilities;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLPrinter extends XIPPrinter {

	protected XMLOutputter jdomOutputter;

	/**
	 * Create an XMLPrinter with the passed OutputStream.
	 * 
	 * @param outputStream
	 * @throws XMLStreamException
	 * @throws JAXBException
	 */
	public XMLPrinter(OutputStream outputStream) throws XMLStreamException,
			JAXBException {
		super(outputStream);

		jdomOutputter = new XMLOutputter();
		// Pretty printing with UTF-8 as the declared encoding.
		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		jdomOutputter.setFormat(format);
	}

	/**
	 * This constructor leaves jdomOutputter null, so such an instance must not print with verbose
	 * on.
	 */
	public XMLPrinter() {
		super();
	}

	/**
	 * Print the JDOM node
	 * 
	 * @param toPrint
	 * @throws XMLStreamException
	 * @throws IOException
	 */
	public void print(Element toPrint) throws IOException, XMLStreamException {
		if (this.verbose) {
			// The empty write and flush get the writer's pending output onto the stream before
			// JDOM writes straight to it, keeping the two in order.
			this.writer.writeCharacters("");
			this.writer.flush();
			jdomOutputter.output(toPrint, this.outputStream);
		}
	}

}
