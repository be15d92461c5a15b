package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxElementStack;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.XIP;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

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
 * This class implements a stream oriented algorithm to parse
 * and merge XIP Manifestations and Deliverable Units.
 * <pre>
 * SingleParseMerge merge = new SingleParseMerge(duRefToFragment);
 * merge.parse(input, output);
 * </pre>
 */
public class SingleParseMerge {

	private Log log = LogFactory.getLog(getClass());

	//Stack that will be used for Stax parsing
	private StaxElementStack elementStack = new StaxElementStack();
	
	//Parser to navigate XML of the XIP
	private XMLStreamReader xmlStreamReader;
	
	//Handles output construction of XIP
	private DuAndManifPrinter xipPrinter;
	
	private final Unmarshaller unmarshaller = StaxXIPMarshaller.getXIPUnmarshaller();
	
	/**
	 * Map from Deliverable Unit refs to the fragments that will substitute them
	 */
	private Map<String, File> duRefToFragment;
	
	/**
	 * Paths are split into element names so the element stack can be matched against them level by
	 * level.
	 */
	private static final String[] duPath = "XIP/DeliverableUnits/DeliverableUnit".split("/");
	private static final String[] manifPath = "XIP/DeliverableUnits/Manifestation".split("/");

	/**
	 * The local name is the last path segment, so the QNames stay in step with duPath and
	 * manifPath.
	 */
	private static final QName duQName = new QName("http://www.valmera.com/XIP/v4", duPath[duPath.length - 1]);
	private static final QName manifQName = new QName("http://www.valmera.com/XIP/v4", manifPath[manifPath.length - 1]);

	public SingleParseMerge(Map<String, File> map) throws XMLStreamException, JAXBException {
		this.duRefToFragment = map;
	}

	/**
	 * Parse XIP from <tt>inputStream</tt> and insert in <tt>outputStream</tt> the substitutions as indicated by the Deliverable Unit fragment map
	 * @param inputStream The input stream of the parent XIP
	 * @param outputStream The output stream of the final XIP
	 * @throws Exception
	 */
	public final void parse(InputStream inputStream, OutputStream outputStream) throws Exception {

		// ParseEndException ends the parsing early
		try {

			XMLInputFactory factory = XMLInputFactory.newInstance();
			// The parser neither reads a DTD nor resolves external or replaced entities from the
			// input XIP.
			factory.setProperty("javax.xml.stream.supportDTD", false);
			factory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
			factory.setProperty("javax.xml.stream.isReplacingEntityReferences", false);
			StreamSource streamSource = new StreamSource(new BufferedInputStream(inputStream));

			xmlStreamReader = factory.createXMLStreamReader(streamSource);
			xipPrinter = new DuAndManifPrinter(outputStream);
			xipPrinter.writeStartDocument();
			boolean nodeFound = false;

			// Loops until END_DOCUMENT returns or a ParseEndException leaves through the catch
			// below.
			while (true) {

				int event;

				// After a DU or Manifestation has been unmarshalled, the reader already sits on
				// the following event. Calling next() here would skip that event.
				if (nodeFound) {
					nodeFound = false;
					event = xmlStreamReader.getEventType();
				} else {
					event = xmlStreamReader.next();
				}

				switch (event) {

				case XMLStreamConstants.START_ELEMENT:
					nodeFound = startElement();
					break;

				case XMLStreamConstants.END_ELEMENT:
					endElement();
					break;

				case XMLStreamConstants.CHARACTERS:
					documentText();
					break;

				// Closes the output document and returns; the finally block still closes every
				// stream.
				case XMLStreamConstants.END_DOCUMENT:
					documentEnd();
					return;
				}
			}
		} catch (ParseEndException e) {
			if (log.isDebugEnabled())
				log.debug("Parse terminated");
		} finally {
			log.debug("Closing input file");
			// Runs on success and on failure alike. The caller's input stream is closed here too,
			// so the caller cannot reuse it.
			CloseUtils.close(xmlStreamReader);
			CloseUtils.close(xipPrinter);
			CloseUtils.close(inputStream);
		}
	}

	/**
	 * Store start elements and load relevant fragments
	 * @return true if a fragment was loaded and the parser already points at a next event (which does not need to be fetched). False if no file is loaded
	 * @throws Exception
	 */
	private boolean startElement() throws Exception {

		String currentNodeName = xmlStreamReader.getLocalName();
		// The element is pushed before the position check so that isAtPosition sees the full path,
		// including this element.
		elementStack.push(currentNodeName);

		// A matched DU or Manifestation is written whole by the process methods, so no start tag
		// is written for it here.
		if (elementStack.isAtPosition(duPath)) {
			processDU();
			return true;
		} else if (elementStack.isAtPosition(manifPath)) {
			processManif();
			return true;
		}

		// Namespace declarations and attributes must be written straight after the start tag,
		// before any content.
		xipPrinter.writeStartElement(currentNodeName, xmlStreamReader.getPrefix());

		for (int nAp = 0; nAp < xmlStreamReader.getNamespaceCount(); nAp++)
			xipPrinter.writeNamespace(xmlStreamReader.getNamespacePrefix(nAp),
					xmlStreamReader.getNamespaceURI(nAp));

		for (int nAtt = 0; nAtt < xmlStreamReader.getAttributeCount(); nAtt++)
			xipPrinter.writeAttribute(xmlStreamReader.getAttributePrefix(nAtt),
					xmlStreamReader.getAttributeLocalName(nAtt),
					xmlStreamReader.getAttributeValue(nAtt));

		return false;
	}

	/***
	 * Print end elements
	 * @throws XMLStreamException 
	 * @throws JAXBException 
	 * @throws IOException 
	 * */
	private void endElement() throws XMLStreamException, IOException, JAXBException {
		xipPrinter.writeEndElement();
		// Popping after each end tag keeps the stack depth equal to the reader's depth.
		elementStack.pop();
	}
	/***
	 * Write CHARACTERS to file 
	 * @throws JAXBException 
	 * */
	private void documentText() throws XMLStreamException, JAXBException {
		// Text is written as read, so whitespace in content is kept.
		xipPrinter.writeCharacters(xmlStreamReader.getText());
	}

	/***
	 * Finish document write 
	 * @throws IOException 
	 * */
	private void documentEnd() throws XMLStreamException, IOException {
		xipPrinter.endDocument();
	}

	/**
	 * Process a DU. Write the associated file
	 * @throws Exception 
	 */
	private void processDU() throws Exception {
		// Unmarshalling consumes the whole element including its end tag. endElement never runs
		// for it, so its push is undone here.
		elementStack.pop();

		boolean printElement = true;
		JAXBElement<TypeDeliverableUnit> jaxbNode = unmarshaller.unmarshal(xmlStreamReader, TypeDeliverableUnit.class);
		TypeDeliverableUnit processedNode = null;

		try {
			processedNode = jaxbNode.getValue();
			// The fragment is chosen by DeliverableUnitRef, and its first DeliverableUnit replaces
			// the one read from the input.
			File fragment = duRefToFragment.get(processedNode.getDeliverableUnitRef());
			XIP xip = (XIP) StaxXIPMarshaller.loadXIPFragment(XIP.class, fragment);
			processedNode = xip.getDeliverableUnits().getDeliverableUnit().get(0);
			if (processedNode == null) {
				printElement = false;
				return;
			}
		} catch (ParseEndException e) {
			printElement = false;
			throw e;
		} catch (Exception e) {
			log.error("Unknown error processing node", e);
			throw e;
		} finally {
			if (printElement)
				if (processedNode != null)
					xipPrinter.print(processedNode, duQName);
				else
					xipPrinter.printDU(jaxbNode);
		}
	}

	/**
	 * Process a Manif. Write the associated file and manifestations
	 * @throws Exception 
	 */
	private void processManif() throws Exception {
		elementStack.pop();

		boolean printElement = true;
		// Same consumption rule as for DUs: the reader ends up past the Manifestation's end tag.
		JAXBElement<TypeManifestation> jaxbNode = unmarshaller.unmarshal(xmlStreamReader, TypeManifestation.class);
		TypeManifestation processedNode = null;

		try {

			processedNode = jaxbNode.getValue();

			if (processedNode == null) {
				printElement = false;
				return;
			}

			File fragment = duRefToFragment.get(processedNode.getDeliverableUnitRef());
			XIP xip = (XIP) StaxXIPMarshaller.loadXIPFragment(XIP.class, fragment);
			// The replacement is chosen by ManifestationRef. If no fragment manifestation matches,
			// the input manifestation is written unchanged.
			for (TypeManifestation m : xip.getDeliverableUnits().getManifestation()) {
				if (m.getManifestationRef().equals(processedNode.getManifestationRef())) {
					processedNode = m;
					break;
				}
			}

		} catch (ParseEndException e) {
			printElement = false;
			throw e;
		} catch (Exception e) {
			log.error("Unknown error processing node", e);
			throw e;
		} finally {
			if (printElement)
				xipPrinter.print(processedNode, manifQName);
		}
	}
}
