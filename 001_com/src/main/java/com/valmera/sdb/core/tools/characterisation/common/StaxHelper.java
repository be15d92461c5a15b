package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxElementStack;
import com.valmera.sdb.core.utilities.XMLPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.jdom.filter.ContentFilter;
import org.jdom.filter.Filter;

/**
 * Wrapper for the StAX Low-Level Parser API (aka Cursor API).
 * 
 */
public class StaxHelper {

	/**
	 * General logger variable
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Implementation of the StaxHandler interface
	 */
	protected StaxHandler staxHandler;

	/**
	 * An array of the node names within the full node path - this is provided
	 * by the getNodePath method in StaxHandler it also provides the depth of the
	 * node path
	 */
	protected String[] nodePath;

	/**
	 * Stax parserFactory
	 */
	protected XMLInputFactory factory;

	/**
	 * True if the parser is currently recording a node
	 */
	protected boolean recordingNode = true;

	/**
	 * Element stack
	 */
	protected StaxElementStack elementStack;

	/**
	 * Namespace given to the recorded JDOM elements, or null for none
	 */
	protected String namespace;

	/**
	 * Constructor
	 */
	public StaxHelper() {
		// create a new Stax Handler
		factory = XMLInputFactory.newInstance();

		// ensure namespaces are taken into account
		factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);

		// security: disable DTDs and external entities
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
				false);
		// Unreplaced entity references come back as ENTITY_REFERENCE events, which the loop in
		// parse has no case for, so they are dropped.
		factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES,
				false);

		// create a new Elementstack instance
		elementStack = new StaxElementStack();
	}

	/**
	 * @param namespace
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * Set the handler
	 * 
	 * @param staxHandler
	 */
	public void setHandler(StaxHandler staxHandler) {
		this.staxHandler = staxHandler;
		// A leading '/' gives an empty first segment, e.g. "/XIP/File" splits to ["", "XIP",
		// "File"], and the array is passed to isAtPosition as is.
		nodePath = staxHandler.getNodePath().split("/");
	}

	/**
	 * Parse the XML file without writing it out to the given stream
	 * 
	 * @param inputStream
	 *            The containing the XML file to be parsed
	 * @throws IOException
	 * @throws JAXBException
	 * @throws XMLStreamException
	 */
	public void parse(InputStream inputStream) throws XMLStreamException,
			IOException, JAXBException {

		// call parse with the output stream param set to null.
		parse(inputStream, null);

	}

	/**
	 * Parse the XML file and write it out to the given stream
	 * 
	 * @param inputStream
	 *            The containing the XML file to be parsed
	 * @param outputStream
	 *            The stream to write the XML file back out to
	 * @throws IOException
	 * @throws JAXBException
	 * @throws XMLStreamException
	 */
	public void parse(InputStream inputStream, OutputStream outputStream)
			throws XMLStreamException, IOException, JAXBException {

		// get a java XML StreamSource
		StreamSource streamSource = new StreamSource(inputStream);

		// get an XMLParser for the streamreader
		XMLStreamReader xmlStreamReader = factory
				.createXMLStreamReader(streamSource);

		/*
		 * get an XMLPrinter (although its up to the StaxHandler to determine
		 * what happens with it)
		 */
		XMLPrinter xmlPrinter = new XMLPrinter(outputStream);

		// get information about the current node
		Node node = new StaxNode(xmlStreamReader, xmlPrinter, this.recordingNode);

		// start writing
		node.writer.writeStartDocument();
	
		boolean insideDocument = true;

		// begin parsing the characterisation file
		try {

			// The loop ends only on END_DOCUMENT or an exception.
			while (insideDocument) {
			
				// get the event
				int event = 0;

				try {

					// Wrapped only to log before rethrowing; the finally block still closes every
					// stream.
					event = node.parser.next();

				} catch (XMLStreamException xmlEx) {
					
					log.error("Error getting next Stax event "
									+ xmlEx.getMessage());
					throw xmlEx;
				}

				// deal with the appropriate event
				switch (event) {

				// Events without a case here, such as comments and processing instructions, are
				// neither recorded nor written.
				case XMLStreamReader.START_ELEMENT:

					node = this.startElement(node);

					break;

				case XMLStreamReader.END_ELEMENT:

					node = this.endElement(node);

					break;

				case XMLStreamReader.CHARACTERS:

					node = this.documentText(node);

					break;

				case XMLStreamReader.END_DOCUMENT:

					this.documentEnd(node);
					
					// set the condition false to drop out of the loop
					insideDocument = false;

					break;

				}

			}

			// catch("early exit" condition exceptions)
		} catch (ParseEndException e) {
		
			// ParseEndException is an accepted early stop, so the caller sees a normal return.
			log.debug("Parse terminated early");
			
			// finally close everything
		} finally {

			// Runs after a normal end, an early stop or an error; the input stream is closed here
			// even though the caller opened it.
			log.debug("Closing input file");
			inputStream.close();
			node.parser.close();
			node.writer.close();

			// close the output stream (if there is one)
			if (outputStream != null) {
				log.debug("Closing output file");
				outputStream.close();
			}
		}

	}

	/**
	 * Handles Stax START_ELEMENT event.
	 * 
	 * @param node
	 *            Contains information about the current node
	 * @return Updated node
	 * @throws XMLStreamException
	 * @throws ParseEndException 
	 */
	protected Node startElement(Node node) throws XMLStreamException, ParseEndException {
		
		
		// get the current elements local name
		String currentNodeName = node.parser.getLocalName();
		
		// push the element onto the stack
		elementStack.push(currentNodeName);

		// check if we have got to the correct position in the document to
		// be at the deemed node path
		if (elementStack.isAtPosition(nodePath)) {

			// A node is counted only when it is entered, not when a match is seen while inNode is
			// already true.
			if (!node.inNode) {
				
				node.incrementNodeCount();
				
			}

			// The recording decision is made again at each matching start tag and holds until the
			// next one.
			this.recordingNode = node.useNode();
			node.inNode = true;

			if (this.recordingNode) {
				
				// init a jdom Element
				if (this.namespace != null) {
					// The element is qualified only when a namespace was set; source prefixes and
					// declarations are not carried into the recorded tree.
					node.fileElement = new Element(currentNodeName,
							this.namespace);
				} else {
					node.fileElement = new Element(currentNodeName);
				}
				
				// set any attributes
				for (int i = 0; i < node.parser.getAttributeCount(); i++) {
					
					// Attributes are copied by local name only, so two attributes with the same
					// local name leave just the later value.
					node.fileElement.setAttribute(node.parser
							.getAttributeLocalName(i), node.parser
							.getAttributeValue(i));

				}
				
				// The root of the recorded tree becomes the point where children are added.
				node.currentElement = node.fileElement;

			}

		} else if (node.inNode == true) {

			// create child element
			Element child = null;

			// if not at deemed position and we are inside the node we are
			// capturing

			if (this.recordingNode) {
				
				// Children take the same namespace as the root, so the whole tree stays in one
				// namespace.
				if (this.namespace != null) {
					child = new Element(currentNodeName, this.namespace);
				} else {
					child = new Element(currentNodeName);
				}

				// Set any attributes
				for (int i = 0; i < node.parser.getAttributeCount(); i++) {

					child.setAttribute(node.parser.getAttributeLocalName(i),
							node.parser.getAttributeValue(i));

				}

				// add the child to the currentelement
				node.currentElement.addContent(child);
				
				// set the child to be the currentelement
				node.currentElement = child;
			}

			// we are outside (before) the start of the Node we care about, so
			// we are just writing stuff to the file
		} else {
			
			// set the current element name
			node.writer.writeStartElement(currentNodeName, node.parser
					.getPrefix());

			// set the current namespaces
			for (int i = 0; i < node.parser.getNamespaceCount(); i++) {
				
				// Only outside a matched node are the source prefixes and namespace declarations
				// kept.
				node.writer.writeNamespace(node.parser.getNamespacePrefix(i),
						node.parser.getNamespaceURI(i));

			}

			// then add any attributes
			for (int i = 0; i < node.parser.getAttributeCount(); i++) {
				
				node.writer.writeAttribute(node.parser.getAttributePrefix(i),
						node.parser.getAttributeLocalName(i), node.parser
								.getAttributeValue(i));

			}

		}

		return node;
	}

	/**
	 * Handle Stax Word event.
	 * 
	 * @param node
	 *            Contains information about the current node
	 * @return Updated node
	 * @throws XMLStreamException
	 */
	protected Node documentText(Node node) throws XMLStreamException {

		String text = null;
		/*
		 * get the text - we do not check that we are on character event as to
		 * invoke this it means we are already on one
		 */
		try {
			// Trimming turns whitespace-only runs into empty strings and drops leading and
			// trailing spaces inside mixed content.
			text = node.parser.getText().trim();
		} catch (IllegalStateException stateEx) {
			
			log.error("Error: stax parser cannot get text: "
							+ stateEx.getMessage());

			throw stateEx;
		}

		// if we have not found the node attribute of interest or not inside
		// the attribute of interest then just write out
		if (node.inNode) {
			
			if (this.recordingNode) {
				
				// Text goes into the element currently open, which may be the root or a nested
				// child.
				node.currentElement.addContent(text);

			}

		} else {

			node.writer.writeCharacters(text);

		}

		return node;
	}

	/**
	 * Handle Stax END_ELEMENT event.
	 * 
	 * @param node
	 *            Contains information about the current node
	 * @return Updated node
	 * @throws IOException
	 * @throws JAXBException
	 * @throws XMLStreamException 
	 * @throws ParseEndException 
	 */
	protected Node endElement(Node node) throws XMLStreamException, IOException, JAXBException, ParseEndException {
		
		// If we are in a node that we care about (not inside a wrapper for
		// instance)
		if (node.inNode) {
			
			// if we are at the end
			if (elementStack
					.isAtPosition(nodePath)) {

				// The stack is compared before the pop below, so it still holds this element's own
				// name.
				node.inNode = false;
				
				if (this.recordingNode) {

					// remove CHARACTERS from the elements node (in order to be
					// JAXB xml)
					Filter filter = new ContentFilter(ContentFilter.TEXT);
					// Only text directly under the root is removed; text inside child elements
					// stays.
					node.fileElement.removeContent(filter);
					
					// process the node using the relevant handler
					try {

						Element processedNode = null;
						
						try {
							// Handler exceptions are logged and swallowed so one bad node does not
							// stop the parse; a null result writes nothing.
							processedNode = staxHandler.processNode(
									node.fileElement, node.writer);

						} catch (Exception e) {

							log
									.error(
											"Unknown error processing node <"
													+ node.fileElement.getName()
													+ ">", e);

						} finally {
							
							if (processedNode != null) {
								
								// write out the processed node
								node.writer.print(processedNode);

							}
						}

					} catch (IOException e) {
						
						log.error("Error writing JDOM element to output");
						
						throw e;
					}

				}
			}

			// After the root closes, getParentElement gives null because the root has no parent,
			// leaving currentElement null until the next match.
			if (this.recordingNode) {
				
				// make current element the parent
				node.currentElement = node.currentElement.getParentElement();
				
			}

			// not at position we are at the end tag of a something we are
			// just writing out though
		} else {

			// Outside a matched node the end tag is echoed to pair with the start tag written
			// earlier.
			node.writer.writeEndElement();
		}

		// Popped for every end tag so the stack depth follows the document.
		elementStack.pop();

		return node;
	}

	/**
	 * Handle Stax END_DOCUMENT event.
	 * 
	 * @param node
	 *            Contains information about the current node
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	protected void documentEnd(Node node) throws XMLStreamException, IOException {

		// end off the document
		node.writer.endDocument();

	}

	/**
	 * Count the nodes present in the given input stream. This feature can be
	 * used to validate a specified number of nodes are expected to be proceed
	 * prior to calling the parse function.
	 * 
	 * @param inputStream
	 * @param theNodeName
	 * @return
	 * @throws XMLStreamException
	 */
	public int countNodes(final InputStream inputStream,
			final String theNodeName) throws XMLStreamException {
		XMLStreamReader parser = null;
		int nodesFound = 0;

		try {
			// get an XMLParser for the streamreader
			parser = this.factory.createXMLStreamReader(inputStream);
			// get the event
			int event = 0;
			boolean insideDocument = true;

			// begin parsing the characterisation file
			while (insideDocument) {
				event = parser.next();

				// deal with the appropriate event
				switch (event) {
				case XMLStreamReader.START_ELEMENT:
					// Matches the local name at any depth, ignoring case and namespace, unlike
					// parse, which matches the full path.
					if (parser.getLocalName().equalsIgnoreCase(theNodeName)) {
						nodesFound++;
					}
					break;
				case XMLStreamReader.END_DOCUMENT:
					insideDocument = false;
					break;
				}
			}
		} catch (final Exception e) {
			// Any failure becomes an XMLStreamException that keeps only the original message, not
			// the original exception.
			throw new XMLStreamException("Error counting " + theNodeName
					+ " nodes: " + e.getMessage());
		} finally {
			if (parser != null) {
				// close the stream after parsing
				parser.close();
			}

			// The stream is always closed here, so it cannot be reused by the caller.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (final IOException e) {
					this.log
							.error("Error closing file stream while counting xml nodes."
									+ e.getMessage());
				}
			}
		}

		return nodesFound;
	}

}
