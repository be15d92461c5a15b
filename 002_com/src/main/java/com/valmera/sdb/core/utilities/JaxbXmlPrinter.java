/*
 * Writes an XML document to a byte stream through a StAX writer, with JAXB objects marshalled as
 * fragments into that same writer between hand-written elements, attributes and text. Every public
 * method does nothing unless verbose is true, which happens only when a non-null stream is given.
 * Calls must follow document order: writeStartDocument, then elements, attributes and print calls,
 * then endDocument, and close last.
 */
package com.valmera.sdb.core.utilities;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common base class for printing Java/JAXB objects to a stream
 *
 * @param <T>
 *            JAXB Java class type
 */
public class JaxbXmlPrinter<T> implements Closeable {
    /**
     * Writer and stream stay null for a silent printer, and every use of them sits behind the
     * verbose check.
     */
    protected XMLStreamWriter writer;
    protected OutputStream outputStream;
    protected boolean verbose;
    protected final Marshaller marshaller;
    protected Log log = LogFactory.getLog(getClass());

    public JaxbXmlPrinter(OutputStream os, Marshaller marshaller) throws XMLStreamException,
            JAXBException {

        if (os == null) {
            this.verbose = false;
            this.marshaller = null;
        } else {
            this.verbose = true;
            this.outputStream = new BufferedOutputStream(os);
            this.writer = XMLOutputFactory.newInstance().createXMLStreamWriter(outputStream, "UTF-8");
            this.marshaller = marshaller;

            if (marshaller != null) {
                // Fragment mode keeps each marshal call from writing its own XML declaration
                // mid-document; the caller's marshaller object itself is changed.
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
            }
        }
    }

    public JaxbXmlPrinter(String xipFile, Marshaller marshaller) throws FileNotFoundException,
            XMLStreamException, JAXBException {
        this(new FileOutputStream(xipFile), marshaller);
    }

    public JaxbXmlPrinter() {
        verbose = false;
        marshaller = null;
    }

    public void writeStartDocument() throws XMLStreamException {
        if (verbose)
            writer.writeStartDocument();
    }

    public void writeComment(String comment) throws XMLStreamException {
        if (verbose)
            writer.writeComment(comment);
    }

    /**
     * Arguments come in local-name-then-prefix order, the reverse of the StAX call, and the
     * element always gets an empty namespace URI.
     */
    public void writeStartElement(String localName, String prefix) throws XMLStreamException {
        if (verbose)
            writer.writeStartElement(prefix, localName, "");
    }

    public void writeEndElement() throws XMLStreamException {
        if (verbose)
            writer.writeEndElement();
    }

    public void writeNamespace(String prefix, String namespaceUri) throws XMLStreamException {
        if (verbose)
            writer.writeNamespace(prefix, namespaceUri);
    }

    public void writeAttribute(String prefix, String localName, String value)
            throws XMLStreamException {
        if (verbose) {
            // The prefix must already be bound by writeNamespace on this or an enclosing element;
            // an unbound prefix falls back to an empty URI.
            String namespaceUri = writer.getNamespaceContext().getNamespaceURI(prefix);
            writer.writeAttribute(prefix, namespaceUri != null ? namespaceUri : "", localName, value);
        }
    }

    public void writeAttribute(String localName, String value) throws XMLStreamException {
        if (verbose)
            writer.writeAttribute(localName, value);
    }

    public void writeCharacters(String value) throws XMLStreamException {
        if (verbose)
            writer.writeCharacters(value);
    }

    public void endDocument() throws XMLStreamException, IOException {
        if (verbose) {
            // writeEndDocument closes any still-open elements; the stream is flushed but left open
            // for close().
            writer.writeEndDocument();
            writer.flush();
            outputStream.flush();
        }
    }

    @Override
    public void close() throws IOException {
        if (verbose) {
            if (writer != null) {
                if (log.isDebugEnabled()) {
                    log.debug("XMLPrinter: Closing XMLStreamWriter");
                }
                // The writer is closed before the stream it writes to, since closing a StAX writer
                // does not close the underlying stream.
                CloseUtils.close(writer);
            }

            if (outputStream != null) {
                if (log.isDebugEnabled()) {
                    log.debug("XMLPrinter: Closing OutputStream");
                }
                CloseUtils.close(outputStream);
            }
        }
    }

    public void flush() throws XMLStreamException, IOException {
        if (verbose) {
            if (log.isDebugEnabled()) {
                log.debug("XMLPrinter: Flushing");
            }
            // Write empty text before flushing
            this.writer.writeCharacters("");
            // The empty text written above makes the writer finish any pending start tag, so the
            // flushed bytes end after a complete tag.
            writer.flush();
            outputStream.flush();
        }
    }

    public void print(T jaxbObject, String elementLocalName) throws XMLStreamException,
            JAXBException {
        if (verbose) {
            // A plain local name is placed in the fixed XIP v4 namespace.
            print(jaxbObject, new QName("http://www.valmera.com/XIP/v4", elementLocalName));
        }
    }

    public void print(T jaxbObject, QName elementQName) throws XMLStreamException, JAXBException {
        if (verbose) {
            // The declared type is the object's runtime class, so a null object throws
            // NullPointerException here.
            print(new JAXBElement<T>(elementQName, (Class<T>) jaxbObject.getClass(), jaxbObject));
        }
    }

    public void print(JAXBElement<T> jaxbElement) throws JAXBException, XMLStreamException {
        if (verbose) {
            // Write empty text before marshalling the element
            this.writer.writeCharacters("");
            // That empty text closes any pending start tag first, so the marshalled fragment
            // becomes the element's content rather than landing inside its tag.
            this.marshaller.marshal(jaxbElement, writer);
        }
    }

}
