package com.valmera.sdb.core.utilities.staxxiphandler;

import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxElementStack;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeAccession;
import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.TypeManifestation;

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
 * This is the implementation that controls the processing of the XIP in a streaming fashion. To catch each of the
 * selected objects you first add your implementation of the MultiNodeStaxHandler for each of the selected objects:
 * <li>{@link TypeDeliverableUnit} using
 * {@link MultiNodeStaxXIPHelper#setDeliverableUnitHandler(com.valmera.sdb.core.utilities.staxxiphandler.MultiNodeStaxHandler)}
 * {@link TypeCollection} using
 * {@link MultiNodeStaxXIPHelper#setCollectionHandler(com.valmera.sdb.core.utilities.staxxiphandler.MultiNodeStaxHandler)}
 * <li>{@link TypeAccession} using
 * {@link MultiNodeStaxXIPHelper#setAccessionHandler(com.valmera.sdb.core.utilities.staxxiphandler.MultiNodeStaxHandler)}
 * <li>{@link TypeAccumulation} using
 * {@link MultiNodeStaxXIPHelper#setAccumulationHandler(com.valmera.sdb.core.utilities.staxxiphandler.MultiNodeStaxHandler)}
 * <li>{@link TypeFile} using {@link MultiNodeStaxXIPHelper#setFileHandler(com.valmera.sdb.core.utilities.staxxiphandler.MultiNodeStaxHandler)}
 * <li>{@link TypeManifestation} using
 * {@link MultiNodeStaxXIPHelper#setManifestationHandler(com.valmera.sdb.core.utilities.staxxiphandler.MultiNodeStaxHandler)}
 * <li>{@link TypeIngestedFileSet} using
 * {@link MultiNodeStaxXIPHelper#setIngestedFileSetHandler(com.valmera.sdb.core.utilities.staxxiphandler.MultiNodeStaxHandler)}
 * 
 * Once the objects are set up you call the parse method to read the XIP. This will call your implementation in turn on
 * each matching object. Doing this prevents the whole XIP from being loaded into memory.
 * 
 * To change what is returned from the MultiNodeStaxHandler you return an object of the correct type.
 * 
 */
public final class MultiNodeStaxXIPHelper {
	private Log log = LogFactory.getLog(getClass());

	/**
	 * Stack of the XML elements
	 */
	private StaxElementStack elementStack;

	/**
	 * Reader and printer are kept in fields so the finally block in parse can close them, so one
	 * instance should run only one parse at a time.
	 */
	private XMLStreamReader xmlStreamReader;

	private XIPPrinter xipPrinter;

	/**
	 * XIP objects are built from the XML using these
	 */
	private final Unmarshaller unmarshaller;

	/**
	 * Simple flag to catch a different namespace in the xip by checking if it is the first special node processed.
	 */
	private boolean firstMatchedNode = false;

	/**
	 * One entry per node type. The setters only swap the handler; the QName, path and class fixed
	 * in the constructor stay as they are.
	 */
	private NodeMatchData<TypeCollection> collectionHandler;
	private NodeMatchData<TypeAccumulation> accumulationHandler;
	private NodeMatchData<TypeAccession> accessionHandler;
	private NodeMatchData<TypeDeliverableUnit> deliverableUnitHandler;
	private NodeMatchData<TypeFile> fileHandler;
	private NodeMatchData<TypeIngestedFileSet> ingestedFileSetHandler;
	private NodeMatchData<TypeManifestation> manifestationHandler;

	/**
	 * Use this to process an XIP one object at time. The implemenations of {@link MultiNodeStaxHandler} that you supply
	 * to {@link #setCollectionHandler(MultiNodeStaxHandler)} and the like will be called to process each object in
	 * turn.
	 * 
	 * @throws JAXBException
	 */
	public MultiNodeStaxXIPHelper() throws JAXBException {
		this.elementStack = new StaxElementStack();
		this.unmarshaller = StaxXIPMarshaller.getXIPUnmarshaller();

		// Every handler starts as null, so until a setter is called each matched node is
		// unmarshalled and printed back unchanged. The QName names the element when a replacement
		// is printed.
		this.collectionHandler = new NodeMatchData<TypeCollection>(null,
			new QName("http://www.valmera.com/XIP/v4", "Collection"),
			StaxXIPConstants.COLLECTION_XPATH_ARRAY, TypeCollection.class);
		this.accumulationHandler = new NodeMatchData<TypeAccumulation>(null,
			new QName("http://www.valmera.com/XIP/v4", "Accumulation"),
			StaxXIPConstants.ACCUMULATION_XPATH_ARRAY, TypeAccumulation.class);
		this.accessionHandler = new NodeMatchData<TypeAccession>(null,
			new QName("http://www.valmera.com/XIP/v4", "Accession"),
			StaxXIPConstants.ACCESSION_XPATH_ARRAY, TypeAccession.class);
		this.deliverableUnitHandler = new NodeMatchData<TypeDeliverableUnit>(null,
			new QName("http://www.valmera.com/XIP/v4", "DeliverableUnit"),
			StaxXIPConstants.DELIVERABLE_UNIT_XPATH_ARRAY, TypeDeliverableUnit.class);
		this.manifestationHandler = new NodeMatchData<TypeManifestation>(null,
			new QName("http://www.valmera.com/XIP/v4", "Manifestation"),
			StaxXIPConstants.MANIFESTATION_XPATH_ARRAY, TypeManifestation.class);
		this.fileHandler = new NodeMatchData<TypeFile>(null, new QName("http://www.valmera.com/XIP/v4", "File"),
			StaxXIPConstants.FILE_XPATH_ARRAY, TypeFile.class);
		this.ingestedFileSetHandler = new NodeMatchData<TypeIngestedFileSet>(null,
			new QName("http://www.valmera.com/XIP/v4", "IngestedFileSet"),
			StaxXIPConstants.INGESTED_FILE_SET_XPATH_ARRAY, TypeIngestedFileSet.class);
	}

	/**
	 * Reads the XIP as a stream. Any large objects will not be loaded into memory. The various implementations of
	 * {@link MultiNodeStaxHandler} will be called to process each matching object.
	 * 
	 * @param stream
	 *            The inputstream that hold the XIP
	 */
	public final void parse(final InputStream stream) throws XMLStreamException, IOException, JAXBException {
		// With no output stream the handlers still run on every matched node; only the rewritten
		// XIP is discarded.
		parse(stream, null);
	}

	/**
	 * Reads the XIP as a stream. Any large objects will not be loaded into memory. The various implementations of
	 * {@link MultiNodeStaxHandler} will be called to process each matching object.
	 * 
	 * @param stream The inputstream that hold the XIP
	 * @param outputStream The outputstream where the processed xip is written. If this is null then the processed XIP
	 *            will not be outputted anywhere
	 */
	public final void parse(final InputStream stream, final OutputStream outputStream) throws XMLStreamException,
			IOException, JAXBException {
		try {
			// A ParseEndException thrown by a handler ends parsing quietly. documentEnd is then
			// never reached, so any output stops after the last node printed.
			doParse(stream, outputStream);
		} catch (ParseEndException e) {
			if (log.isDebugEnabled()) {
				log.debug("Parse terminated");
			}
		} finally {
			if (log.isDebugEnabled()) {
				log.debug("Closing input file");
			}
			// Closed in this order: reader, printer, then the caller's input stream. Closing an
			// XMLStreamReader does not close its underlying stream, so the stream is closed
			// explicitly.
			CloseUtils.close(this.xmlStreamReader);
			if (log.isDebugEnabled() && outputStream != null) {
				log.debug("Closing output file");
			}
			CloseUtils.close(this.xipPrinter);
			CloseUtils.close(stream);
		}
	}

	/**
	 * Does the parse for {@link #parse(InputStream, OutputStream)}.
	 * 
	 * @param stream The inputstream that hold the XIP
	 * @param outputStream The outputstream where the processed xip is written. If this is null then the processed XIP
	 *            will not be outputted anywhere
	 * @throws XMLStreamException
	 * @throws IOException
	 * @throws JAXBException
	 * @throws ParseEndException
	 */
	private void doParse(final InputStream stream, final OutputStream outputStream) throws XMLStreamException,
			IOException, JAXBException, ParseEndException {
		this.elementStack = new StaxElementStack();
		this.firstMatchedNode = true;
		final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		// DTDs, external entities and entity replacement are switched off. Entity references then
		// arrive as their own events, which the loop below does not copy.
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
		this.xmlStreamReader = xmlInputFactory.createXMLStreamReader(new StreamSource(new BufferedInputStream(stream)));

		this.xipPrinter = new XIPPrinter<>(outputStream);
		// The reader starts on START_DOCUMENT and the first next() moves past it, so the document
		// start is written here rather than from the loop.
		this.xipPrinter.writeStartDocument();

		// set once a special node was unmarshalled, which already moves the reader on to the following event
		boolean skipNext = false;

		// process the input document
		while (true) {
			final int eventType;
			// After an unmarshal the reader already sits on the event after the node's end tag;
			// calling next() here would skip that event.
			if (skipNext) {
				skipNext = false;
				eventType = xmlStreamReader.getEventType();
			} else {
				eventType = xmlStreamReader.next();
			}
			// Only these event types are written out; comments, processing instructions and
			// any other events are dropped.
			switch (eventType) {
				case XMLStreamConstants.START_ELEMENT: {
					skipNext = startElement();
					break;
				}
				case XMLStreamConstants.END_ELEMENT: {
					endElement();
					break;
				}
				case XMLStreamConstants.CHARACTERS:
				case XMLStreamConstants.CDATA: {
					documentText();
					break;
				}
				case XMLStreamConstants.END_DOCUMENT: {
					documentEnd();
					return;
				}
			}
		}
	}

	/**
	 * This fires when an element is started. If we have a node which we need to changing to push via the callback or use
	 * as is. Then call the unmarshaller to convert from node to java object
	 * 
	 * @throws XMLStreamException
	 * @throws JAXBException
	 * @throws IOException
	 * @throws ParseEndException
	 */
	private boolean startElement() throws XMLStreamException, JAXBException, IOException, ParseEndException {
		// add a new context
		final String localName = this.xmlStreamReader.getLocalName();
		// Pushed before matching because the lookup compares the whole stack, current element
		// included, against each handler's path.
		elementStack.push(localName);

		NodeMatchData nodeMatchData = getNodeMatchDataForCurrentNode();

		// if we have an element we are monitoring, then we need to trap it
		if (nodeMatchData != null) {
			handleSpecialNode(nodeMatchData, localName);
			// True tells the loop the reader has already advanced.
			return true;
		}

		handleNonSpecialNode(localName);

		return false;

	}

	/**
	 * For the correct node match data type it call the unmarshaller to convert from xml to java and send the resulting
	 * java object to the callback. It then pushes the result of the callback to the output file.
	 * 
	 * @param nodeMatchData The node match data
	 * @param localName The element name
	 * @throws JAXBException
	 * @throws XMLStreamException
	 * @throws IOException
	 * @throws ParseEndException
	 */
	private <T> void handleSpecialNode(final NodeMatchData<T> nodeMatchData, final String localName)
			throws JAXBException, XMLStreamException, IOException, ParseEndException {
		// The unmarshaller consumes this node's end tag, so endElement never runs for it; popping
		// here keeps the stack balanced.
		elementStack.pop();

		boolean isPrintOutput = true;

		// Reads this node's whole subtree into memory, so one matched node is held at a time
		// rather than the whole XIP.
		final JAXBElement<T> node = this.unmarshaller.unmarshal(xmlStreamReader, nodeMatchData.clazz);

		// if this is the first match then we have a special node so do special stuff...
		if (firstMatchedNode) {
			// special node support - check that it has the correct type
			if (!"http://www.valmera.com/XIP/v4".equalsIgnoreCase(node.getName().getNamespaceURI())) {
				throw new IOException("XML Namespace is not valid - must be http://www.valmera.com/XIP/v4");
			}
			// and we dont need to check this again
			firstMatchedNode = false;
		}

		T result = null;

		try {
			// With no handler the node is printed back as read.
			if (nodeMatchData.handler != null) {
				result = nodeMatchData.handler.processNode(node.getValue());
				// A handler returning null removes the node from the output.
				if (result == null) {
					isPrintOutput = false;
				}
			}
		} catch (final ParseEndException e) {
			// The node being processed is not printed when the handler ends the parse.
			isPrintOutput = false;
			throw e;
		} catch (final Exception e) {
			// catch all other exceptions
			log.error("Unknown error processing node " + localName, e);
		} finally {
			// Also reached after any other handler failure, which leaves result null, so the
			// original node is printed unchanged and parsing continues.
			if (isPrintOutput) {
				// A replacement is written under the handler's fixed XIP v4 QName; the unchanged
				// node keeps the name it was read with.
				if (result != null) {
					// send the updated version to the output
					this.xipPrinter.print(result, nodeMatchData.qName);
				} else {
					// send the generic to the output
					this.xipPrinter.print(node);
				}
			}
		}

	}

	/**
	 * Pushes the element to the result output
	 * 
	 * @param localName The element name
	 * @throws XMLStreamException
	 */
	private void handleNonSpecialNode(final String localName) throws XMLStreamException {
		// Ordinary elements are copied with their prefix, namespace declarations and attributes,
		// so the output keeps the input's structure around the matched nodes.
		this.xipPrinter.writeStartElement(localName, xmlStreamReader.getPrefix());

		// if any names spaces then update as well
		for (int i = 0; i < xmlStreamReader.getNamespaceCount(); i++) {
			this.xipPrinter.writeNamespace(xmlStreamReader.getNamespacePrefix(i),
				xmlStreamReader.getNamespaceURI(i));
		}

		// if there are any attributes then output them
		for (int i = 0; i < xmlStreamReader.getAttributeCount(); i++) {
			this.xipPrinter.writeAttribute(xmlStreamReader.getAttributePrefix(i),
				xmlStreamReader.getAttributeLocalName(i), xmlStreamReader.getAttributeValue(i));
		}
	}

	/**
	 * Pushes the end element to the result output
	 * 
	 * @throws XMLStreamException
	 * @throws JAXBException
	 * @throws IOException
	 */
	private void endElement() throws XMLStreamException, IOException, JAXBException {
		// Only ends of unmatched elements arrive here, matching the pushes made in startElement.
		this.xipPrinter.writeEndElement();
		elementStack.pop();
	}

	/**
	 * Pushes the characters to the result output
	 * 
	 * @throws XMLStreamException
	 * @throws JAXBException
	 */
	private void documentText() throws XMLStreamException, JAXBException {
		final String text = xmlStreamReader.getText();
		// Text is copied as read, including whitespace-only runs between elements and any
		// leading or trailing spaces of a text value.
		this.xipPrinter.writeCharacters(text);
	}

	/**
	 * Checks if the current node has a match data object in any of our handlers
	 * 
	 */
	private NodeMatchData<?> getNodeMatchDataForCurrentNode() throws ParseEndException {
		// Matching uses the local name and path only; the namespace is not checked here. A name
		// alone is not enough: the stack must also be at the handler's path, so a File outside
		// XIP/Files is copied as plain markup.
		final String localName = elementStack.peek();
		if (localName.equals("File")) {
			if (elementStack.isAtPosition(fileHandler.nodePath)) {
				return fileHandler;
			}
		} else if (localName.equals("Manifestation")) {
			if (elementStack.isAtPosition(manifestationHandler.nodePath)) {
				return manifestationHandler;
			}
		} else if (localName.equals("DeliverableUnit")) {
			if (elementStack.isAtPosition(deliverableUnitHandler.nodePath)) {
				return deliverableUnitHandler;
			}
		} else if (localName.equals("Collection")) {
			if (elementStack.isAtPosition(collectionHandler.nodePath)) {
				return collectionHandler;
			}
		} else if (localName.equals("Accession")) {
			if (elementStack.isAtPosition(accessionHandler.nodePath)) {
				return accessionHandler;
			}
		} else if (localName.equals("Accumulation")) {
			if (elementStack.isAtPosition(accumulationHandler.nodePath)) {
				return accumulationHandler;
			}
		} else if (localName.equals("IngestedFileSet")) {
			if (elementStack.isAtPosition(ingestedFileSetHandler.nodePath)) {
				return ingestedFileSetHandler;
			}
		}
		return null;
	}

	/**
	 * Tell that document has finished
	 * 
	 * @throws XMLStreamException
	 * @throws IOException
	 */
	private void documentEnd() throws XMLStreamException, IOException {
		this.xipPrinter.endDocument();

	}

	/**
	 * Use this to replace all the elements in the List<TypeCollection> as they are loaded.
	 * 
	 * @param CollectionHandler A callback that is called for TypeCollection replacing within the XIP
	 */
	public void setCollectionHandler(MultiNodeStaxHandler<TypeCollection> CollectionHandler) {
		this.collectionHandler.handler = CollectionHandler;
	}

	/**
	 * Use this to replace all the elements in the List<TypeAccumulation> as they are loaded.
	 * 
	 * @param AccumulationHandler A callback that is called for TypeAccumulation replacing within the XIP
	 */
	public void setAccumulationHandler(MultiNodeStaxHandler<TypeAccumulation> AccumulationHandler) {
		this.accumulationHandler.handler = AccumulationHandler;
	}

	/**
	 * Use this to replace all the elements in the List<TypeAccession> as they are loaded.
	 * 
	 * @param AccessionHandler A callback that is called for TypeAccession replacing within the XIP
	 */
	public void setAccessionHandler(MultiNodeStaxHandler<TypeAccession> AccessionHandler) {
		this.accessionHandler.handler = AccessionHandler;
	}

	/**
	 * Use this to replace all the elements in the List<TypeDeliverableUnit> as they are loaded.
	 * 
	 * @param deliverableUnitHandler A callback that is called for TypeDeliverableUnit replacing within the XIP
	 */
	public void setDeliverableUnitHandler(MultiNodeStaxHandler<TypeDeliverableUnit> deliverableUnitHandler) {
		this.deliverableUnitHandler.handler = deliverableUnitHandler;
	}

	/**
	 * Use this to replace all the elements in the List<TypeFile> as they are loaded.
	 * 
	 * @param fileHandler A callback that is called for TypeFile replacing within the XIP
	 */
	public void setFileHandler(MultiNodeStaxHandler<TypeFile> fileHandler) {
		this.fileHandler.handler = fileHandler;
	}

	/**
	 * Use this to replace all the elements in the List<TypeIngestedFileSet> as they are loaded.
	 * 
	 * @param ingestedFileSetHandler A callback that is called for TypeIngestedFileSet replacing within the XIP
	 */
	public void setIngestedFileSetHandler(MultiNodeStaxHandler<TypeIngestedFileSet> ingestedFileSetHandler) {
		this.ingestedFileSetHandler.handler = ingestedFileSetHandler;
	}

	/**
	 * Use this to replace all the elements in the List<TypeManifestation> as they are loaded.
	 * 
	 * @param manifestationHandler A callback that is called for TypeManifestation replacing within the XIP
	 */
	public void setManifestationHandler(MultiNodeStaxHandler<TypeManifestation> manifestationHandler) {
		this.manifestationHandler.handler = manifestationHandler;
	}

	/**
	 * Internal use only.
	 */
	private static class NodeMatchData<T> {
		/**
		 * Internal use only.
		 */
		private MultiNodeStaxHandler<T> handler;
		/**
		 * Internal use only.
		 */
		private QName qName;
		/**
		 * Internal use only.
		 */
		private String[] nodePath;
		/**
		 * Internal use only.
		 */
		private Class<T> clazz;

		private NodeMatchData(MultiNodeStaxHandler<T> handler, QName qName, String[] nodePath, Class<T> clazz) {
			this.handler = handler;
			this.qName = qName;
			this.nodePath = nodePath;
			this.clazz = clazz;
		}
	}

}
