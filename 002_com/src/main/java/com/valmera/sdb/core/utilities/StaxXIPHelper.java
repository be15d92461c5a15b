package com.valmera.sdb.core.utilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A StAX based parser that passes the XIP nodes matching the handler's node path to the handler
 * and rewrites the document with the results.
 */
public final class StaxXIPHelper<T> {
	private Log log = LogFactory.getLog(this.getClass());
	private StaxElementStack elementStack = new StaxElementStack();
	private final StaxXIPHandler<T> staxHandler;
	private final String[] nodePath; // The xml path of the nodes passed to the handler
	private final QName qName;
	private XMLStreamReader xmlStreamReader;
	private XIPPrinter<T> xipPrinter;
	private final Unmarshaller unmarshaller;
	private final Class<T> baseClass;
	/**
	 * Set when the handler throws anything other than ParseEndException. The parse still
	 * continues.
	 */
	boolean failed;
	/**
	 * Not reset by doParse, so the namespace check runs only on the first matched node of this
	 * helper instance.
	 */
	boolean firstMatchedNode = true;
	
	public static final String XIP_NS = "http://www.valmera.com/XIP/v4";
	
	public StaxXIPHelper(StaxXIPHandler<T> staxHandler) throws XMLStreamException, JAXBException {
		this.unmarshaller = StaxXIPMarshaller.getXIPUnmarshaller();
		this.staxHandler = staxHandler;
		
		// The last path segment names any replacement objects the handler returns. For example,
		// "AIP/descriptiveMetadata" gives descriptiveMetadata in the XIP namespace.
		this.nodePath = staxHandler.getNodePath().split("/");
		this.baseClass = staxHandler.getBaseClass();
		
		// Create a qualified name for the processed node in case it needs to be written
		this.qName = new QName(XIP_NS, nodePath[nodePath.length - 1]);
		
	}
	
	/**
	 * @param inputStream
	 *            XML input stream
	 * @throws XMLStreamException
	 * @throws IOException
	 * @throws JAXBException
	 */
	public final void parse(InputStream inputStream) throws XMLStreamException, IOException, JAXBException {
		// With a null output stream the printer is silent, so this parse only feeds nodes to the
		// handler.
		parse(inputStream, (OutputStream) null);
	}
	
	/**
	 * @param inputStream
	 *            XML input stream
	 * @param endOfParseXmlPath
	 *            path of the node at which parsing terminates
	 * @throws XMLStreamException
	 * @throws IOException
	 * @throws JAXBException
	 */
	public final void parse(InputStream inputStream, String endOfParseXmlPath) throws XMLStreamException, IOException, JAXBException {
		// Create a stack that will terminate parsing at the tag name passed in
		elementStack = new StaxElementEndPointStack(endOfParseXmlPath);
		// Parse the XML
		parse(inputStream, (OutputStream) null);
	}
	
	/**
	 * Does an ENTIRE parse of the XML, rethrowing the ParseEndException when the 'end of parse'
	 * node is reached.
	 *
	 * @param inputStream
	 *            XML input stream
	 * @throws XMLStreamException
	 * @throws IOException
	 * @throws JAXBException
	 * @throws ParseEndException
	 */
	public final void parse2(InputStream inputStream) throws XMLStreamException, IOException, JAXBException, ParseEndException {
		// Unlike parse, this rethrows ParseEndException so the caller can tell that the parse
		// stopped early.
		OutputStream outputStream = null;
		try {
			doParse(inputStream, outputStream);
		} catch (ParseEndException pee) {
			if (log.isDebugEnabled()) {
				log.debug("Parse terminated");
			}
			throw pee;
		} finally {
			// Always close the input file
			log.debug("Closing input file");
			CloseUtils.close(xmlStreamReader);

			CloseUtils.close(xipPrinter);


			CloseUtils.close(inputStream);
		}
	}
	
	/**
	 * Does an ENTIRE parse of the XML, including terminating when the 'end of parse' node is
	 * reached.
	 *
	 * @param inputStream
	 *            XML input stream
	 * @param outputStream
	 *            XML output stream
	 * @throws XMLStreamException
	 * @throws IOException
	 * @throws JAXBException
	 */
	public final void parse(InputStream inputStream, OutputStream outputStream) throws XMLStreamException, IOException, JAXBException {
		try {
			// ParseEndException is swallowed here, so parse returns normally whether the document
			// ended or a stop was signalled.
			doParse(inputStream, outputStream);
		} catch (ParseEndException pee) {
			// Do nothing
			if (log.isDebugEnabled()) {
				log.debug("Parse terminated");
			}
		} finally {
			// Always close the input file
			log.debug("Closing input file");
			CloseUtils.close(xmlStreamReader);

			if (log.isDebugEnabled() && outputStream != null) {
				log.debug("Closing output file");
			}
			CloseUtils.close(xipPrinter);
			CloseUtils.close(inputStream);
		}
	}
	
	private void doParse(InputStream inputStream, OutputStream outputStream) throws XMLStreamException, IOException, JAXBException, ParseEndException {
		// Reset at the start of each parse, so isFailed reflects only the most recent parse.
		failed = false;
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Disable DTDs and external entities
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
		factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
		xmlStreamReader = factory.createXMLStreamReader(new StreamSource(new BufferedInputStream(inputStream)));
		
		// The printer is replaced on every parse. With a null stream every write does nothing.
		xipPrinter = new XIPPrinter<T>(outputStream);
		
		// Start the document and kick off the parsing process
		xipPrinter.writeStartDocument();

        // Stream the important bits out to xml
        boolean skipNextEvent = false;
        int eventType = 0;
        while (true) {
            // Reuse the current event if the unmarshaller has already advanced the reader
            if (skipNextEvent) {
                skipNextEvent = false;
                eventType = xmlStreamReader.getEventType();
            } else {
                eventType = xmlStreamReader.next();
            }

            // Any other event type, such as comments or processing instructions, is read and not
            // written.
            switch (eventType) {
                case XMLStreamConstants.START_ELEMENT:
                    // True means the unmarshaller has already moved the reader past the element's
                    // end tag. The current event must then be handled without calling next().
                    skipNextEvent = startElement();
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    endElement();
                    break;
                case XMLStreamConstants.CHARACTERS:
                    documentText();
                    break;
                case XMLStreamConstants.END_DOCUMENT:
                    documentEnd();
                    return;
                }
            }
	}
	
	private boolean startElement() throws XMLStreamException, JAXBException, IOException, ParseEndException {
		String localName = xmlStreamReader.getLocalName();
		
		// Store the node
		elementStack.push(localName);

		// With an end point stack, this call throws ParseEndException once the end point is on top
		// of the stack.
		if (elementStack.isAtPosition(nodePath)) {
			// The unmarshaller consumes the whole node, so it is removed from the stack here
			elementStack.pop();
			
			// Print the node unless the handler elides it or ends the parse
			boolean shouldPrint = true;

            // Unmarshalling consumes the whole element, including its end tag, so endElement is
            // never called for matched nodes.
            JAXBElement<T> jaxbElement = unmarshaller.unmarshal(xmlStreamReader, baseClass);
            // The namespace is compared ignoring case and only for the first matched node. A
            // mismatch aborts the parse.
            if (this.firstMatchedNode && !XIP_NS.equalsIgnoreCase(jaxbElement.getName().getNamespaceURI())) {
                throw new IOException("XML Namespace is not valid - must be " + XIP_NS );
            }
            this.firstMatchedNode = false;

            T changedObject = null;
            try {
                changedObject = staxHandler.processNode(jaxbElement.getValue());

                // If the changedNode is null then the node must not be written. Only if
                // changedObject is not null is the node written.
                if (changedObject == null) {
                    shouldPrint = false;
                }
            } catch (ParseEndException parseEndException) {
                shouldPrint = false;
                throw parseEndException;
            } catch (Exception e) {
                this.failed = true;
                log.error("Error processing node " + localName + ": " + e.getMessage(), e);
            } finally {
                if (shouldPrint) {
                    if (changedObject != null) {
                        // A replacement object is always written under qName, whatever the name of
                        // the original element.
                        xipPrinter.print(changedObject, qName);
                    } else {
                        xipPrinter.print(jaxbElement);
                    }

                }
            }
            // Indicate that the unmarshaller has already moved the xml stream reader on
            return true;
        }

        // Elements outside the node path are copied through with their prefix, namespace
        // declarations and attributes.
        xipPrinter.writeStartElement(localName, xmlStreamReader.getPrefix());

        for (int i = 0; i < xmlStreamReader.getNamespaceCount(); i++) {
            xipPrinter.writeNamespace(xmlStreamReader.getNamespacePrefix(i), xmlStreamReader.getNamespaceURI(i));
        }

        for (int i = 0; i < xmlStreamReader.getAttributeCount(); i++) {
            xipPrinter.writeAttribute(xmlStreamReader.getAttributePrefix(i),
                    xmlStreamReader.getAttributeLocalName(i), xmlStreamReader.getAttributeValue(i));
        }

        return false;
    }
	
	/**
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	private void endElement() throws XMLStreamException, IOException, JAXBException {
		// Write out the element
		xipPrinter.writeEndElement();

		// De-stack the now completed element
		elementStack.pop();
	}
	
	private void documentText() throws XMLStreamException, JAXBException {
		// Text is written as read, so whitespace in content is kept.
		xipPrinter.writeCharacters(xmlStreamReader.getText());
	}
	
	private void documentEnd() throws XMLStreamException, IOException {
		xipPrinter.endDocument();
	}
	
	/**
	 * Counts start elements whose local name equals typeToCount, ignoring case, at any depth and
	 * in any namespace. Always closes the stream. Any failure is rethrown as an XMLStreamException
	 * carrying only the message.
	 */
	public static int countNodes(InputStream inputStream, String typeToCount) throws XMLStreamException, IOException {
		XMLStreamReader xmlStreamReader = null;
		int found = 0;
		
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Disable DTDs and external entities
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
		
		try {
			xmlStreamReader = factory.createXMLStreamReader(inputStream);
			while (true) {
				int eventType = xmlStreamReader.next();
				
				switch (eventType) {
				case XMLStreamConstants.START_ELEMENT:
					String localName = xmlStreamReader.getLocalName();
					if (localName.equalsIgnoreCase(typeToCount)) {
						found++;
					}
					break;
				case XMLStreamConstants.END_DOCUMENT:
					return found;
				}
			}
		} catch (Exception e) {
			throw new XMLStreamException("Error counting " + typeToCount + " nodes: " + e.getMessage());
		} finally {
			// Always close the input file
			CloseUtils.close(xmlStreamReader);
			CloseUtils.close(inputStream);
		}
	}
	
	/**
	 * Returns the printer from the most recent parse, or null before any parse.
	 */
	public XIPPrinter<T> getXipPrinter() {
		return xipPrinter;
	}

    public boolean isFailed() {
        return failed;
    }

}
