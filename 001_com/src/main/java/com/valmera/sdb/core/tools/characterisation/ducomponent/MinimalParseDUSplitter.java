package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxElementStack;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.utilities.bookmarking.StaxXIPBookmarker;
import com.valmera.sdb.core.utilities.bookmarking.XIPBookmark;
import com.valmera.sdb.core.utilities.bookmarking.XIPBookmarkHandler;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeDeliverableUnits;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;
import com.valmera.sdb.core.xip.TypeRelatedDeliverableUnit;
import com.valmera.sdb.core.xip.XIP;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Parse metadata file for a Deliverable Unit for copying each DU, RelDU and Manifestation monolithically into a temporary directory
 */
public class MinimalParseDUSplitter {

	private Log log = LogFactory.getLog(getClass());

	/**
	 * Stack that allows us to keep track of what node we are currently
	 * processing.
	 */
	private StaxElementStack elementStack;

	/**
	 * StAX reader for the input XIP file.
	 */
	private XMLStreamReader xmlStreamReader;

	/**
	 * Unmarshaller for XIP nodes.
	 */
	private final Unmarshaller unmarshaller;

	/**
	 * Maps each DU ref to its temporary XIP file. RelatedDeliverableUnit and Manifestation nodes
	 * are added to the file of their DU, so that DU must appear earlier in the document.
	 */
	private Map<String, File> duRefToOutputFile;

	private File outputFolder;
	
	// Node paths split into element names for matching against the element stack.
	private static final String[] duPath = "XIP/DeliverableUnits/DeliverableUnit".split("/");
	private static final String[] relDuPath = "XIP/DeliverableUnits/RelatedDeliverableUnit".split("/");
	private static final String[] manifPath = "XIP/DeliverableUnits/Manifestation".split("/");

	public MinimalParseDUSplitter(File outputFolder) throws XMLStreamException, JAXBException {
		this.outputFolder = outputFolder;
		// The result of mkdirs is ignored. An unusable folder shows up later when createTempFile
		// fails.
		outputFolder.mkdirs();
		elementStack = new StaxElementStack();
		unmarshaller = StaxXIPMarshaller.getXIPUnmarshaller();
		duRefToOutputFile = new HashMap<String, File>();
	}

	/**
	 * Parse the specified XIP file.
	 */
	public final void parse(File metadata)
			throws Exception {
		// First pass: records where each File node is, keyed by file ref. The second pass can then
		// read single File entities through the RandomAccessFile instead of keeping all of them in
		// memory.
		StaxXIPBookmarker<TypeFile> bookmark = new StaxXIPBookmarker<TypeFile>(new FileByRefBookmarker());
		Map<String, XIPBookmark<TypeFile>> bookmarks = bookmark.parse(metadata);
		// Parse file
		FileInputStream stream = null;
		RandomAccessFile raf = null;
		try {
			stream = new FileInputStream(metadata);
			// A second handle on the same file, used for random reads of bookmarked File nodes
			// while the stream is read in order.
			raf = new RandomAccessFile(metadata, "r");
			parse(stream, bookmarks, raf);
		} finally {
			CloseUtils.close(raf);
			// The inner parse has already closed this stream; this call covers a failure before
			// that parse starts.
			CloseUtils.close(stream);
		}
	}

	/**
	 * Parse the specified InputStream.
	 * 
	 * @param inputStream
	 *            The input stream to parse.
	 * @param bookmarks
	 *            Bookmarks of the File nodes, keyed by file ref
	 * @param raf
	 *            The random access file to get cheap access for file reading
	 * @throws Exception
	 *             Any exception
	 */
	private void parse(InputStream inputStream, Map<String, XIPBookmark<TypeFile>> bookmarks, RandomAccessFile raf)
			throws Exception {

		try {

			// Get the event stream from the XIP file
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTDs and external entities are turned off, so parsing can't fetch outside content or
			// expand entity definitions.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
			StreamSource streamSource = new StreamSource(new BufferedInputStream(inputStream));
			xmlStreamReader = factory.createXMLStreamReader(streamSource);

			// Process the file until we have reached the end
			boolean nodeFound = false;
			while (true) {
				// Unmarshalling a node leaves the reader on the event after that node's end
				// element. Calling next() here would skip that event, for example a sibling's
				// start element, so the current event is used instead.
				int event = nodeFound ? xmlStreamReader.getEventType() : xmlStreamReader.next();
				nodeFound = false;
				switch (event) {
				case XMLEvent.START_ELEMENT:
					nodeFound = startElement(bookmarks, raf);
					break;
				case XMLEvent.END_ELEMENT:
					endElement();
					break;
				case XMLEvent.END_DOCUMENT:
					// End of the document reached
					return;
				default:
					// Do nothing
				}
			}
		} catch (ParseEndException e) {
			// This is thrown when an early termination of the parse is
			// requested.
			if (log.isDebugEnabled()) {
				log.debug("Parse terminated: " + e.getMessage());
			}
		} finally {
			log.debug("Closing input file");
			CloseUtils.close(xmlStreamReader);
			CloseUtils.close(inputStream);
		}

	}

	/**
	 * Called when a start element is encountered.
	 * @param bookmarks 
	 *            Bookmarks of the File nodes, keyed by file ref
	 * 
	 * @returns true if we have managed to unmarshall a node and therefore stepped past the node's start element
	 * @throws Exception
	 *             Any exception
	 */
	private boolean startElement(Map<String, XIPBookmark<TypeFile>> bookmarks, RandomAccessFile raf) throws Exception {

		String currentNodeName;
		// A node has been found
		currentNodeName = xmlStreamReader.getLocalName();
		// Every start element is pushed here. Each one is popped either by endElement or, for
		// nodes that are unmarshalled, by marshallNode.
		elementStack.push(currentNodeName);

		// Do we have a relevant node?
		if (elementStack.isAtPosition(duPath)) {
			handleDeliverableUnit();
			return true;
		} else if (elementStack.isAtPosition(relDuPath)) {
			handleRelatedDeliverableUnit();
			return true;
		} else if (elementStack.isAtPosition(manifPath)) {
			handleManifestation(bookmarks, raf);
			return true;
		}
		return false;
	}

	/**
	 * Called when an end element is encountered.
	 */
	private void endElement() {

		elementStack.pop();

	}

	/**
	 * Each DU gets its own temporary file, a complete XIP with empty DeliverableUnits and Files
	 * lists that later nodes are added to.
	 */
	private void handleDeliverableUnit() throws Exception {
		TypeDeliverableUnit du = marshallNode(TypeDeliverableUnit.class);
		XIP outputXIP = new XIP();
		
		// Create all sub-nodes which need to be present in a valid XIP
		outputXIP.setDeliverableUnits(new TypeDeliverableUnits());
		outputXIP.setFiles(new TypeFiles());
		
		// Add DU to the DUs list
		outputXIP.getDeliverableUnits().getDeliverableUnit().add(du);
		File output;
		try {
			output = File.createTempFile("xip-du", ".xml", outputFolder);
		} catch (IOException exc) {
			log.error("Error creating DU temporary file of format: xip-du<n> in " + outputFolder.getAbsolutePath() + ": " + exc.getMessage());
			throw exc;
		}
		// Store temporary file ref against DU ref
		duRefToOutputFile.put(du.getDeliverableUnitRef(), output);
		StaxXIPMarshaller.saveToXIP(outputXIP, output);		
	}

	private void handleRelatedDeliverableUnit() throws Exception {
		TypeRelatedDeliverableUnit relDu = marshallNode(TypeRelatedDeliverableUnit.class);
		
		// Each related DU loads and rewrites the whole DU file, so the cost grows with the number
		// of nodes already added.
		File file = duRefToOutputFile.get(relDu.getFromDeliverableUnitRef());
		
		XIP xip = StaxXIPMarshaller.loadXIPFragment(XIP.class, file);
		xip.getDeliverableUnits().getRelatedDeliverableUnit().add(relDu);
		StaxXIPMarshaller.saveToXIP(xip, file);
	}

	private void handleManifestation(Map<String, XIPBookmark<TypeFile>> bookmarks, RandomAccessFile raf) throws Exception {
		TypeManifestation manif = marshallNode(TypeManifestation.class);
		File file = duRefToOutputFile.get(manif.getDeliverableUnitRef());
		XIP xip = StaxXIPMarshaller.loadXIPFragment(XIP.class, file);
		xip.getDeliverableUnits().getManifestation().add(manif);
		// File refs already present are collected first, so a file shared by several
		// manifestations of one DU is written only once.
		List<String> fileRefsAlreadyAdded = new ArrayList<String>();
		for (TypeFile typeFile : xip.getFiles().getFile()) {
			fileRefsAlreadyAdded.add(typeFile.getFileRef());
		}
		for (TypeManifestationFile mf : manif.getManifestationFile()) {
			if (!fileRefsAlreadyAdded.contains(mf.getFileRef())) {
				// Looks in the bookmarks from this document first, then in the file cache in the
				// output folder. If both miss, the parse is aborted.
				XIPBookmark<TypeFile> bookmark = bookmarks.get(mf.getFileRef());
				if (bookmark != null) {
					xip.getFiles().getFile().add(bookmark.getEntity(raf, TypeFile.class));
				} else {
					TypeFile cachedFile = XIPFileCache.getFile(outputFolder, mf.getFileRef());
					if (cachedFile != null) {
						xip.getFiles().getFile().add(cachedFile);
					} else {
						throw new Exception("Unable to find file with ref " + mf.getFileRef());
					}

				}
			}
		}
		StaxXIPMarshaller.saveToXIP(xip, file);
	}

	/**
	 * Unmarshall the current node into an instance of the specified object
	 * class.
	 * 
	 * @param T
	 *            The class of the object to unmarshall.
	 * @return The unmarshalled instance of the specified object class.
	 * @throws JAXBException
	 *             Error unmarshalling the current node from the xmlStreamReader.
	 */
	private <T> T marshallNode(Class T) throws JAXBException {
		// The unmarshaller consumes the node up to its end element, so pop it here
		elementStack.pop();

		// Reads the whole subtree from the current start element through its end element.
		JAXBElement<T> jaxbNode = unmarshaller.unmarshal(xmlStreamReader, T);

		return jaxbNode.getValue();
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, File> getDuRefToOutputFile() {
		return duRefToOutputFile;
	}

	private class FileByRefBookmarker implements XIPBookmarkHandler<TypeFile> {

		@Override
		public String getIdentifier(TypeFile typeFile) {
			// This ref is the key used to look up bookmarks in handleManifestation.
			return typeFile.getFileRef();
		}

		public String getNodePath() {
			return "XIP/Files/File";
		}

		public Class<TypeFile> getBaseClass() {
			return TypeFile.class;
		}
	}

}
