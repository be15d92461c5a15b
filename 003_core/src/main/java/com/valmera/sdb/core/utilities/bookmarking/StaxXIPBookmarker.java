package com.valmera.sdb.core.utilities.bookmarking;

import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxElementStack;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPPrinter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.output.CountingOutputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads a XIP and returns specific entities within this XIP as XIPBookmark
 * objects. The identifiers of the bookmarks are determined by the specified
 * handler.
 */
public class StaxXIPBookmarker<T> {
	private Log log = LogFactory.getLog(this.getClass());
	private StaxElementStack elementStack;
	private final String[] nodePath;
	private final Unmarshaller unmarshaller;
	private final Class<T> baseClass;
	private XIPBookmarkHandler<T> handler;
	private Map<String, XIPBookmark<T>> bookmarksUnique;
	private Map<String, Set<XIPBookmark<T>>> bookmarksMultiple;
	private boolean uniqueIdentifier;
	private final QName qName;
	private XMLStreamReader xmlStreamReader;
	private XIPPrinter<T> xipPrinter;
	private CountingOutputStream counter;

	/***
	 * Creates a bookmarker for the node path and base class of the handler.
	 *
	 * @param handler
	 * @throws JAXBException
	 */
	public StaxXIPBookmarker(XIPBookmarkHandler<T> handler) throws JAXBException {

		this.handler = handler;
		elementStack = new StaxElementStack();
		this.unmarshaller = StaxXIPMarshaller.getXIPUnmarshaller();
		this.nodePath = handler.getNodePath().split("/");
		this.baseClass = handler.getBaseClass();
		// The element name is the last segment of the node path, in the XIP v4 namespace. For
		// example "/admindata/listFileformat" splits into ["", "admindata", "listFileformat"],
		// which gives the local name "listFileformat".
		this.qName = new QName("http://www.valmera.com/XIP/v4", nodePath[nodePath.length - 1]);

	}

	/**
	 * Applies the handler to the entities in the given file and returns the
	 * bookmarks. The identifiers of the bookmarks are determined by the
	 * handler.<br>
	 * After this method is complete the original file will have been replaced
	 * by the rewritten copy that the bookmark offsets refer to.
	 * 
	 * @param xip
	 *            The XIP to be parsed
	 * @return A map of identifiers to bookmarks, one for each entity in the
	 *         file
	 * @throws IOException
	 * @throws XMLStreamException
	 * @throws JAXBException
	 */
	public final Map<String, XIPBookmark<T>> parse(File xip) throws IOException,
			XMLStreamException, JAXBException {
		// The flag chooses which map addBookmarkToMap fills, so it must be set before innerParse
		// runs.
		uniqueIdentifier = true;
		// Results are kept in instance fields, so one bookmarker must not run two parses at the
		// same time.
		bookmarksUnique = new HashMap<String, XIPBookmark<T>>();

		innerParse(xip);

		return bookmarksUnique;
	}

	/**
	 * As the normal parse() method but does not have a unique identifier for
	 * every bookmark. This will result in a map to a set, rather than a simple
	 * map to a bookmark.<br>
	 * Useful if the identifier does not have to uniquely identify the entity.
	 * 
	 * @param xip
	 *            The XIP to be parsed
	 * @return A map of identifiers to bookmark sets, one for each entity in the
	 *         file with the identifier
	 * @throws IOException
	 * @throws XMLStreamException
	 * @throws JAXBException
	 */
	public final Map<String, Set<XIPBookmark<T>>> parseForMultipleResult(File xip)
			throws IOException, XMLStreamException, JAXBException {
		uniqueIdentifier = false;
		bookmarksMultiple = new HashMap<String, Set<XIPBookmark<T>>>();

		innerParse(xip);

		return bookmarksMultiple;
	}

	/**
	 * Method where the instance variables are actually populated.
	 * 
	 * @param xip
	 *            The XIP to be parsed
	 * @throws IOException
	 * @throws XMLStreamException
	 * @throws JAXBException
	 */
	private void innerParse(File xip) throws IOException, XMLStreamException, JAXBException {
		boolean skipNext = false;

		// Create a temporary output file
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		// The copy is created beside the source so that the rename at the end keeps it in the same
		// directory.
		File tempFile = File.createTempFile("tmp", "xip", xip.getParentFile());
		boolean completed = false;

		try {
			// Setup the outputstream to write the file
			fos = new FileOutputStream(tempFile);
			counter = new CountingOutputStream(fos);

			bis = new BufferedInputStream(new FileInputStream(xip));
			initialiseXMLStreamReader(bis);
			xipPrinter = new XIPPrinter<T>(counter);
			xipPrinter.writeStartDocument();

			int event = 0;
			parseLoop:
			while (true) {
				// After a bookmarked element has been unmarshalled, the reader already sits on the
				// following event. Calling next() here would skip that event.
				if (skipNext) {
					skipNext = false;
					event = xmlStreamReader.getEventType();
				} else {
					event = xmlStreamReader.next();
				}
				switch (event) {
				case XMLStreamReader.START_ELEMENT:
					// This returns true only for bookmarked elements, whose end tag has already
					// been consumed.
					skipNext = startElement();
					break;

				case XMLStreamReader.CHARACTERS:
					documentText();
					break;

				case XMLStreamReader.END_ELEMENT:
					endElement();
					break;

				case XMLStreamReader.END_DOCUMENT:
					documentEnd();
					// Events other than these four (comments, processing instructions, entity
					// references) are not copied to the output.
					break parseLoop;
				}
			}
			completed = true;
		} catch (ParseEndException exception) {
			completed = true;
			// Used to terminate parsing
			if (log.isDebugEnabled()) {
				log.debug("Parse terminated");
			}
		} finally {
			log.debug("Closing input file");
			// Streams are closed however the loop ends. Only an exception other than
			// ParseEndException skips the file replacement below.
			CloseUtils.close(xmlStreamReader);
			CloseUtils.close(bis);
			CloseUtils.close(fos);
			CloseUtils.close(xipPrinter);
			if (!completed) {
				tempFile.delete();
			}
		}
		// Delete the old file
		xip.delete();
		// The rewritten copy takes the source's name, and the bookmark byte offsets refer to this
		// file rather than to the original bytes.
		tempFile.renameTo(xip);
	}

	/**
	 * Called at the beginning of each XML node. Checks if this node is at the
	 * bookmarked node path, updates the element stack and writes the node to
	 * the output file.<br>
	 * Returns a flag indicating, if this is a bookmarked node, that the reader
	 * is already positioned on the next event and we don't need to read on.
	 * 
	 * @throws ParseEndException
	 * @throws JAXBException
	 * @throws XMLStreamException
	 * @throws IOException
	 */
	private boolean startElement() throws ParseEndException, JAXBException,
			XMLStreamException, IOException {
		String name = xmlStreamReader.getLocalName();

		elementStack.push(name);

		boolean isInNodePath = elementStack.isAtPosition(nodePath);

		if (isInNodePath) {
			// The bookmarked element leaves the stack at once, because unmarshalling consumes its
			// end tag and endElement is never called for it.
			elementStack.pop();

			// Only if we successfully create the object should we write to the
			// files
			boolean shouldCopy = true;

			/**
			 * Ensure the xipPrinter is printing the number of the bytes it has
			 * currently written so the counter output stream is in up to date
			 */
			xipPrinter.flush();

			// Get the offset that this entity will start at.
			Long startBookmarkByte = counter.getByteCount();

			// This may be set if the node is unmarshaled
			Object entity = null;
			// Unmarshalling from a stream reader reads through the element's end tag and leaves
			// the reader on the next event. This is why skipNext is set.
			JAXBElement<T> unmarshaled = this.unmarshaller.unmarshal(xmlStreamReader, baseClass);
			String identifier = "";
			try {
				entity = unmarshaled.getValue();
				// If getIdentifier throws, the identifier keeps its initial value and the node is
				// still copied and bookmarked under it.
				identifier = handler.getIdentifier((T) entity);
				// A null value means nothing is written and no bookmark is recorded, so this node
				// is dropped from the copy.
				if (entity == null) {
					shouldCopy = false;
				}
			} catch (Exception e) {
				// The node has not been able to be processed
				shouldCopy = true;
				// Even after a failure the node is written and bookmarked, so the copy keeps every
				// node.
				log.error("Unknown error processing node", e);
			} finally {

				// Put the current node into the output files
				if (shouldCopy) {
					// If the value was unmarshaled then write it under the
					// bookmarked element name
					if (entity != null) {
						((XIPPrinter<T>) xipPrinter).print(
								(T)entity,
								qName);
					} else {
						// Output the bookmarked JAXB element
						xipPrinter.print(unmarshaled);
					}

					/**
					 * Ensure the xipPrinter is printing the number of the
					 * bytes it has currently written so the counter output
					 * stream is in up to date
					 */
					xipPrinter.flush();

					// Get the end offset that this entity will end at.
					Long endBookmarkByte = counter.getByteCount();

					// Add the bookmark the bookmarkmap.
					addBookmarkToMap(identifier, new XIPBookmark<T>(startBookmarkByte,
							endBookmarkByte));
				}
			}

			// Flag that we don't want to go onto the next event as we have
			// already
			// calculated it
			return true;
		}

		// A non-bookmarked element is copied with its original prefix. Only the namespaces and
		// attributes declared on this element follow.
		xipPrinter.writeStartElement(name, xmlStreamReader.getPrefix());

		// Add the namespace statements (if created on this level)
		for (int i = 0; i < xmlStreamReader.getNamespaceCount(); i++) {
			xipPrinter.writeNamespace(xmlStreamReader.getNamespacePrefix(i), xmlStreamReader.getNamespaceURI(i));
		}

		// Add the attributes (if created on this level)
		for (int i = 0; i < xmlStreamReader.getAttributeCount(); i++) {
			xipPrinter.writeAttribute(xmlStreamReader.getAttributePrefix(i),
					xmlStreamReader.getAttributeLocalName(i),
					xmlStreamReader.getAttributeValue(i));
		}
		return false;
	}

	/**
	 * Writes the current element into the current output file and pops the
	 * element stack
	 * 
	 * @throws JAXBException
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	private void endElement() throws XMLStreamException, IOException, JAXBException {
		xipPrinter.writeEndElement();
		// This pop matches the push in startElement. Bookmarked elements never reach here.
		elementStack.pop();
	}

	/**
	 * Writes the document text to the output using the stream writer.
	 * 
	 * @throws JAXBException
	 * @throws XMLStreamException
	 */
	private void documentText() throws XMLStreamException, JAXBException {
		// Text is written as read, so leading and trailing spaces in values are kept.
		xipPrinter.writeCharacters(xmlStreamReader.getText());
	}

	/**
	 * Finalize the document output
	 * @throws XMLStreamException 
	 * @throws IOException 
	 */
	private void documentEnd() throws XMLStreamException, IOException {
		xipPrinter.endDocument();
	}

	/**
	 * @param identifier
	 * @param bookmark
	 */
	private void addBookmarkToMap(String identifier, XIPBookmark<T> bookmark) {
		if (uniqueIdentifier) {
			// A repeated identifier replaces the earlier bookmark, and only the last one is kept.
			bookmarksUnique.put(identifier, bookmark);
		} else {
			Set<XIPBookmark<T>> bookmarks = bookmarksMultiple.get(identifier);
			if (bookmarks == null) {
				bookmarks = new HashSet<XIPBookmark<T>>();
				bookmarksMultiple.put(identifier, bookmarks);
			}
			// XIPBookmark does not override equals, so every bookmark is a separate member of the
			// set.
			bookmarks.add(bookmark);
		}
	}

	/**
	 * Initialise the underlying reader, which used for parsing the original XIP.
	 * 
	 * @param fis
	 *            The file input stream from the open XIP.
	 * @throws XMLStreamException
	 */
	private void initialiseXMLStreamReader(InputStream fis) throws XMLStreamException {

		// DTDs, external entities and entity reference replacement are all
		// disabled on the reader
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
				Boolean.FALSE);
		// With replacement off, entity references arrive as their own events, and the parse loop
		// does not copy those.
		inputFactory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, Boolean.FALSE);
		xmlStreamReader = inputFactory.createXMLStreamReader(new StreamSource(fis));

	}

}
