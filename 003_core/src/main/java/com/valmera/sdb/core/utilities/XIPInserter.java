package com.valmera.sdb.core.utilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class to insert a node into a XIP file at a specific location.
 * 
 */
public class XIPInserter {

	private final InputStream inputStream;

	private final OutputStream outputStream;

	private final XIPInsertionHandler<?> xipInserter;

	private final StaxElementStack elementStack;

	private final XIPPrinter xipPrinter;

	protected final XMLStreamReader xmlStreamReader;

	/**
	 * Stays true until the handler's XML is written; after that the stack is no longer kept and
	 * the rest is copied unchanged, so insertion happens at most once.
	 */
	private boolean checkLocation = true;

	private final String[] parentElementLocation;

	private final Set<String> elementsAfter;

	protected Log log = LogFactory.getLog(this.getClass());

	@SuppressWarnings("unchecked")
	public XIPInserter(InputStream inputF, OutputStream outputF,
			XIPInsertionHandler handler) throws FileNotFoundException,
			XMLStreamException, JAXBException {
		outputStream = outputF;
		inputStream = inputF;
		xipInserter = handler;
		parentElementLocation = handler.getParentElement();
		elementsAfter = handler.getElementsAfter();
		elementStack = new StaxElementStack();
		xipPrinter = new XIPPrinter(outputStream);
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// DTD support and external entities are switched off, so the input cannot pull in outside
		// content.
		factory.setProperty("javax.xml.stream.supportDTD", false);
		factory.setProperty("javax.xml.stream.isSupportingExternalEntities",
				false);
		xmlStreamReader = factory.createXMLStreamReader(inputStream);

	}

	/**
	 * Start the parsing process.
	 * 
	 */
	public void parse() throws XMLStreamException, IOException, JAXBException,
			XIPParseException {
		boolean parsing = true;

		try {
			if (xipInserter == null) {
				log.error("XMLInserter not set in " + this.getClass());
				return;
			}

			// The document start is written before any copied event.
			xipPrinter.writeStartDocument();
			while (parsing) {
				// Move to the next StAX event. Not all of these will interest
				// us.
				int event;
				try {
					event = xmlStreamReader.next();
				} catch (XMLStreamException e) {
					log.error("Error getting next Stax event " + e.getMessage());
					throw e;
				}

				// Only these five event types are copied; comments and processing instructions,
				// for example, are not written to the output.
				switch (event) {
				case XMLStreamConstants.START_ELEMENT:
					startElement();
					break;
				case XMLStreamConstants.CDATA:
				case XMLStreamConstants.CHARACTERS:
					characters();
					break;
				case XMLStreamConstants.END_ELEMENT:
					endElement();
					break;
				case XMLStreamConstants.END_DOCUMENT:
					endDocument();
					parsing = false;
					break;
				}
			}
		} catch (ParseEndException e) {
			// ParseEndException ends the run with a log entry only; other exceptions propagate
			// after the finally block.
			log.error("Parse terminated early", e);
		} finally {
			// We're now done with the Stax parser
			CloseUtils.close(xmlStreamReader);
			// parse closes both streams it was given, so the caller must not reuse them.
			CloseUtils.close(inputStream);
			// We're now done with the printer
			CloseUtils.close(xipPrinter);
			CloseUtils.close(outputStream);
		}
	}

	/**
	 * Process a start element
	 * 
	 * @throws XMLStreamException
	 * @throws XIPParseException
	 * @throws ParseEndException
	 */
	private void startElement() throws XMLStreamException, XIPParseException,
			ParseEndException {
		if (checkLocation) {
			// Check if we have reached the correct location
			if (elementStack.isAtPosition(parentElementLocation)
					&& elementsAfter.contains(xmlStreamReader.getLocalName())) {
				// We have reached the location so let the handler write its
				// XML
				xipInserter.writeXML(xipPrinter);
				checkLocation = false;
			}
			// Push this element name onto the location stack
			elementStack.push(xmlStreamReader.getLocalName());
		}
		// Start the element on the writer
		xipPrinter.writeStartElement(xmlStreamReader.getLocalName(),
				xmlStreamReader.getPrefix());
		// Write the namespaces on the writer
		for (int i = 0; i < xmlStreamReader.getNamespaceCount(); i++) {
			xipPrinter.writeNamespace(xmlStreamReader.getNamespacePrefix(i),
					xmlStreamReader.getNamespaceURI(i));
		}
		// Write the attributes on the writer
		for (int i = 0; i < xmlStreamReader.getAttributeCount(); i++) {
			xipPrinter.writeAttribute(xmlStreamReader.getAttributePrefix(i),
					xmlStreamReader.getAttributeLocalName(i), xmlStreamReader
							.getAttributeValue(i));
		}
	}

	/**
	 * Process characters
	 * 
	 * @throws XMLStreamException
	 */
	private void characters() throws XMLStreamException {
		// Pass characters to the writer
		xipPrinter.writeCharacters(xmlStreamReader.getText());
	}

	/**
	 * Process an end element
	 * 
	 * @throws XMLStreamException
	 * @throws XIPParseException
	 * @throws ParseEndException
	 */
	private void endElement() throws XMLStreamException, XIPParseException,
			ParseEndException {
		if (checkLocation) {
			// Check if we have reached the end of the parent element
			if (elementStack.isAtPosition(parentElementLocation)) {
				// We have reached the location so let the handler write its
				// XML
				xipInserter.writeXML(xipPrinter);
				checkLocation = false;
			}
			// Pop this element off the location stack
			elementStack.pop();
		}

		// Pass the end element call to the writer
		xipPrinter.writeEndElement();
	}

	/**
	 * Process the end of document event
	 * 
	 * @throws XMLStreamException
	 * @throws IOException
	 */
	private void endDocument() throws XMLStreamException, IOException {
		xipPrinter.endDocument();

	}
}
