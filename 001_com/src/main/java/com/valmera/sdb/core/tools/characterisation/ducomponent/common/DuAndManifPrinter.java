package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeManifestation;

import java.io.BufferedOutputStream;
import java.io.Closeable;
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
 * Xml printer to handle the elements of only 'DeliverableUnits' or 'Manifestations'.
 *
 * You have to call correctly {@link DuAndManifPrinter#writeStartDocument()} first,
 * then writeStartElement() etc with the DeliverableUnits content and finally {@link DuAndManifPrinter#endDocument()}.
 *
 * Alternatively you can print just a DeliverableUnit or a Manifestation.
 *
 * Output stream will be converted to bufferedOutputStream.
 * If a null stream is given to the constructor, the printer will do nothing.
 * 
 */
public class DuAndManifPrinter implements Closeable {

    /** The xip writer */
    protected XMLStreamWriter writer;

    /** The output stream of the writer */
    protected OutputStream outputStream;

    /**
     * True only when a stream was supplied. Every method is a no-op when it is false.
     */
    protected boolean verbose;
    
    /**
     * Null when no stream was supplied.
     */
    protected final Marshaller marshaller;

    /** The class logger */
    protected Log log = LogFactory.getLog(getClass());

    /**
     * Constructor that takes the default UTF-8 encoding.
     * 
     * @param outputStream
     *            the output stream to write the XIP
     */
    public DuAndManifPrinter(OutputStream outputStream) throws XMLStreamException, JAXBException {
        if (outputStream == null) {
            this.verbose = false;
            marshaller = null;
        } else {
            this.verbose = true;
            // Because of this buffering, endDocument must flush before the stream is closed.
            this.outputStream = new BufferedOutputStream(outputStream);
            XMLOutputFactory outFactory = XMLOutputFactory.newInstance();
            writer = outFactory.createXMLStreamWriter(this.outputStream, "UTF-8");
            marshaller = StaxXIPMarshaller.getXIPMarshaller();
            // Fragment mode stops the marshaller from writing its own document start, so elements
            // land inside the document already open on the writer.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        }
    }

    public void writeStartDocument() throws XMLStreamException {
        if (verbose) {
            writer.writeStartDocument();
        }
    }

    public void writeStartElement(String elementName, String prefix) throws XMLStreamException {
        if (verbose) {
            // Elements are written with an empty namespace URI, whatever the prefix.
            writer.writeStartElement(prefix, elementName, "");
        }
    }

    public void writeEndElement() throws XMLStreamException {
        if (verbose) {
            writer.writeEndElement();
        }
    }

    public void writeNamespace(String prefix, String URI) throws XMLStreamException {
        if (verbose) {
            writer.writeNamespace(prefix, URI);
        }
    }

    public void writeAttribute(String prefix, String name, String value) throws XMLStreamException {
        if (verbose) {
            // Attributes are written with a null namespace URI.
            writer.writeAttribute(prefix, null, name, value);
        }
    }

    public void writeCharacters(String text) throws XMLStreamException {
        if (verbose) {
            writer.writeCharacters(text);
        }
    }

    public void endDocument() throws XMLStreamException, IOException {
        if (verbose) {
            writer.writeEndDocument();
            // flush the writer - make sure all of the events are written before
            // closing the output stream
            writer.flush();
            // The writer is flushed first and then the buffer; flushing in the other order could
            // leave events unwritten.
            outputStream.flush();
        }
    }

    /**
     * Closes the writer and the underlying stream.
     */
    @Override
    public void close() {
        // Close does not end the document; call endDocument first.
        if(verbose) {
            CloseUtils.close(writer);
            CloseUtils.close(outputStream);
        }
    }

    @SuppressWarnings("unchecked")
    public void print(TypeDeliverableUnit xipElement, QName elementQName) throws XMLStreamException, JAXBException {
        if (verbose) {
            // The element's runtime class is used as the declared type.
            printDU(new JAXBElement<TypeDeliverableUnit>(
                            elementQName,
                            (Class<TypeDeliverableUnit>) xipElement.getClass(),
                            xipElement ));
        }
    }
    
    public void printDU(JAXBElement<TypeDeliverableUnit> jaxbElement) throws JAXBException, XMLStreamException {
        if(verbose) {
            // An empty text write makes the StAX writer finish any open start tag before the
            // marshaller writes through it.
            writer.writeCharacters("");
            marshaller.marshal(jaxbElement, writer);
        }
    }

    @SuppressWarnings("unchecked")
    public void print(TypeManifestation xipElement, QName elementQName) throws XMLStreamException, JAXBException {
        if (verbose) {
            printManif(new JAXBElement<TypeManifestation>(
                            elementQName,
                            (Class<TypeManifestation>) xipElement.getClass(),
                            xipElement ));
        }
    }

    public void printManif(JAXBElement<TypeManifestation> jaxbElement) throws JAXBException, XMLStreamException {
        if(verbose) {
            writer.writeCharacters("");
            marshaller.marshal(jaxbElement, writer);
        }
    }
}
