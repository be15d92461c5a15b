package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.tools.xip.XIPFileUtilities;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.ArbitraryContents;
import com.valmera.sdb.core.xip.GenericMetadata;
import com.valmera.sdb.core.xip.TypeEvent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.dom.DocumentImpl;
import org.jdom.IllegalDataException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract class shared by all tool-specific handlers that defines common
 * Characterisation functionality
 * 
 */
public abstract class CharacterisationHandler implements StaxXIPHandler<TypeFile>, CharacterisationTool {

	/**
	 * Must be set before processNode is called: it supplies the pause check, the cancel check and
	 * progress reporting.
	 */
	protected CharacterisationProcess characterisationProcess;

	private int totalNumberOfNodes;
	protected int jobID;
	protected int toolID;
	private String fileLocationPath;
	/**
	 * Counts every node passed to processNode, including cancelled, directory and failed ones. It
	 * is reset to 0 by setTotalNumberOfNodes.
	 */
	private int currentNode;
	protected ErrorWriter errorWriter;
	protected String workArea;

	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Return the location of node to be processed.
	 * 
	 * @return Location of node to be processed as a String.
	 */
	public String getNodePath() {
		return XIP_FILE.getNodePath();
	}

	/**
	 * Return the class being referenced.
	 * 
	 * @return Object of Class<TypeFile>
	 */
	public Class<TypeFile> getBaseClass() {
		return TypeFile.class;
	}

	public void setErrorWriter(final ErrorWriter errorWriter) {
		this.errorWriter = errorWriter;
	}

	public void setWorkArea(final String workArea) {
		this.workArea = workArea;
	}

	/**
	 * Set the {@link CharacterisationProcess} object for access to the
	 * checkForPause method
	 * 
	 * @param characterisationProcess
	 */
	public void setCharacterisationProcess(final CharacterisationProcess characterisationProcess) {
		this.characterisationProcess = characterisationProcess;
	}

	/**
	 * Sets the job id.
	 * 
	 * @param jobID
	 */
	public void setJobID(final int jobID) {
		this.jobID = jobID;
	}

	/**
	 * Set file location (an empty location is stored as null)
	 * 
	 * @param fileLocationPath
	 */
	public void setFileLocationPath(final String fileLocationPath) {
		// The argument must not be null; an empty string is stored as null.
		if (fileLocationPath.equalsIgnoreCase("")) {
			this.fileLocationPath = null;
		}
		else {
			this.fileLocationPath = fileLocationPath;
		}
	}

	/**
	 * Set the tool ID
	 * 
	 * @param toolID
	 */
	public void setToolID(final int toolID) {
		this.toolID = toolID;
	}

	/**
	 * Set the number of files to be processed, to allow percentage complete
	 * messages to be sent
	 * 
	 * @param totalNumberOfNodes
	 */
	public void setTotalNumberOfNodes(final int totalNumberOfNodes) {
		this.totalNumberOfNodes = totalNumberOfNodes;
		// Progress counting restarts from zero whenever a new total is set.
		currentNode = 0;
	}

	/**
	 * Process an XIP node
	 * 
	 * @param fileElement
	 *            XIP node being processed
	 * @return XMLenabled object
	 * @throws Exception
	 *             thrown error
	 */
	@Override
	public TypeFile processNode(TypeFile fileElement) throws Exception {
		try {
			// An interrupted pause check is only logged, and this node is still processed.
			characterisationProcess.checkForPause(jobID);
		} catch (InterruptedException e) {
			log.error("Error checking for pause in job " + jobID + ": " + characterisationProcess.getName() + " v." + characterisationProcess.getVersion());
		}

		String fileName = null;

		// Once the job is cancelled, nodes pass through unchanged but are still counted.
		if (!characterisationProcess.isCancelled(jobID)) {
			try {

				// Concatenate working path and file name to arrive at the
				// location of this file
				fileName = XIPFileUtilities.concatenateFileName(fileLocationPath, fileElement.getWorkingPath(), fileElement.getFileName());

				/*
				 * Work out the increment value based on the total number of
				 * nodes and update the percentage complete
				 */
				final int increment = XMLUtilities.progressIncrement(totalNumberOfNodes);

				// Progress is sent only on every increment-th node. With an increment of 10,
				// updates go out for nodes 0, 10, 20 and so on.
				if (currentNode % increment == 0)
					characterisationProcess.updatePercentComplete(jobID, currentNode, totalNumberOfNodes, new File(fileName).getName());

				// Directories and files that are not extant skip the tool and the empty-property
				// cleanup, and are returned as read.
				if (!fileElement.isDirectory()) {
					// Process the file if it is extant
					if (fileElement.isExtant()) {
						fileElement = processFile(fileElement, fileName);

						// This runs after the tool so that properties it left blank or
						// whitespace-only are dropped from the output.
						removeEmptyProperties(fileElement);
					}
				}
			} catch (Exception e) {
				// A failure is logged rather than rethrown, so one bad file does not stop the rest
				// of the parse.
				log.error("Error processing node in " + characterisationProcess.getName() + " v" + characterisationProcess.getVersion() + ", File: " + fileName + " - " + e.getMessage());
			}
		}
		// This is incremented on every path so that progress stays tied to the node's position in
		// the input.
		currentNode++;

		return fileElement;
	}

	private void removeEmptyProperties(final TypeFile fileElement) {
		// Matches are collected first and removed after the loop, because removing inside the
		// for-each would break the iteration over the live list.
		final List<TypeFileProperty> emptyProperties = new ArrayList<TypeFileProperty>();
		for (final TypeFileProperty property : fileElement.getFileProperty()) {
			if (property.getValue().trim().length() == 0) {
				emptyProperties.add(property);
			}
		}
		fileElement.getFileProperty().removeAll(emptyProperties);
	}

	/**
	 * Adds in the valid and well-formed information to the XIP document
	 * 
	 * @param fileElement
	 *            current file element being processed
	 * @param valid
	 *            true if file is valid, false otherwise
	 * @param wellFormed
	 *            true if file is well-formed, false otherwise
	 * @param toolID
	 *            the ID of the Tool tool which created the metadata
	 */
	protected void addValidAndWellFormed(final TypeFile fileElement, final Boolean valid, final Boolean wellFormed, final int toolID) {
		// Each call appends another GenericMetadata block. Validation metadata already on the
		// element is kept, unlike validation events.
		final Document doc = new DocumentImpl();
		final Element validationTool = doc.createElementNS("http://www.valmera.com/XIP/v4", XIP_FILE.VALIDATION_TOOL.toString());
		// The toolID argument, not the field of the same name, is what gets written.
		validationTool.setAttribute("ToolID", Integer.toString(toolID));
		final Element validTag = doc.createElementNS("http://www.valmera.com/XIP/v4", XIP_FILE.VALID.toString());
		// valid and wellFormed must be non-null, because toString is called on both.
		validTag.appendChild(doc.createTextNode(valid.toString()));
		final Element wellFormedTag = doc.createElementNS("http://www.valmera.com/XIP/v4", XIP_FILE.WELL_FORMED.toString());
		wellFormedTag.appendChild(doc.createTextNode(wellFormed.toString()));

		validationTool.appendChild(validTag);
		validationTool.appendChild(wellFormedTag);

		// Add the Validation Tool information to a new GenericMetadata document
		final List<GenericMetadata> metadataList = fileElement.getMetadata();
		final GenericMetadata genericMetadata = new GenericMetadata();
		genericMetadata.setSchemaURI("http://www.valmera.com/XIP/v4");
		genericMetadata.setAny(validationTool);
		metadataList.add(genericMetadata);
	}

	/**
	 * Adds in the file properties to the XIP document
	 * 
	 * @param fileElement
	 *            current file element being processed
	 * @param fileProperties
	 *            {@link List} of {@link TypeFileProperty} elements containing
	 *            the extracted properties from the file
	 */
	protected void addExtractedProperties(final TypeFile fileElement, final List<TypeFileProperty> fileProperties) {
		// A null list is a no-op.
		if (fileProperties != null) {

			// Drop any properties containing characters illegal in XML
			final List<TypeFileProperty> properties = escapeIllegalCharacters(fileProperties, fileElement.getFileName());

			// Properties that passed the check are appended to the element's existing properties.
			fileElement.getFileProperty().addAll(properties);
		}
	}

	/**
	 * Create an XIP validation event on the file element using the supplied
	 * validator name and version
	 * 
	 * @param fileElement
	 *            Current file element being processed
	 * @param validatorName
	 *            Name of tool performing validation
	 * @param validatorVersion
	 *            Version of tool performing validation
	 */
	protected void createValidationEvent(final TypeFile fileElement, final String validatorName, final String validatorVersion) {
		final TypeEvent validationEvent = new TypeEvent();
		final Document doc = new DocumentImpl();
		validationEvent.setEventDate(XMLUtilities.toDate());

		// Create Agent element details
		final ArbitraryContents eventAgent = new ArbitraryContents();
		Element name = doc.createElementNS("http://www.valmera.com/XIP/v4", "Name");
		name.appendChild(doc.createTextNode(validatorName));
		eventAgent.getContent().add(name);
		Element version = doc.createElementNS("http://www.valmera.com/XIP/v4", "Version");
		version.appendChild(doc.createTextNode(validatorVersion));
		eventAgent.getContent().add(version);
		validationEvent.setEventAgent(eventAgent);

		// Replace any existing validation events with the new one
		fileElement.getValidationEvent().clear();
		fileElement.getValidationEvent().add(validationEvent);
	}

	protected void createPropertyExtractionEvent(final TypeFile fileElement, final Collection<TypeFileProperty> fileProperties, final String extractorName, final String extractorVersion, final long eventRefNo) {
		// No event is created and no eventRef is used when there are no properties.
		if ((fileProperties != null) && (fileProperties.size() > 0)) {
			// Create the new property extraction event and add it to the
			// file element's property extraction events

			final TypeEvent propExtrEvent = new TypeEvent();

			propExtrEvent.setEventDate(XMLUtilities.toDate());

			propExtrEvent.setEventRef(BigInteger.valueOf(eventRefNo));

			// Create Agent element details
			final ArbitraryContents eventAgent = new ArbitraryContents();
			final Document doc = new DocumentImpl();
			Element name = doc.createElementNS("http://www.valmera.com/XIP/v4", "Name");
			name.appendChild(doc.createTextNode(extractorName));
			eventAgent.getContent().add(name);
			Element version = doc.createElementNS("http://www.valmera.com/XIP/v4", "Version");
			version.appendChild(doc.createTextNode(extractorVersion));
			eventAgent.getContent().add(version);
			propExtrEvent.setEventAgent(eventAgent);

			// Property extraction events accumulate, whereas createValidationEvent keeps only one
			// event.
			fileElement.getPropertyExtractionEvent().add(propExtrEvent);

			for (final TypeFileProperty fileProperty : fileProperties) {
				// This ties every property to the event above through eventRefNo, so the caller
				// must pass the same number it intends the event to carry.
				fileProperty.setEventRef(eventRefNo);
			}

		}

	}

	/**
	 * Trim the extracted property values and drop those containing characters
	 * that are illegal in XML
	 * 
	 * @param fileProperties
	 * @return List<TypeFileProperty>
	 */
	private List<TypeFileProperty> escapeIllegalCharacters(final List<TypeFileProperty> fileProperties, final String fileName) {
		final List<TypeFileProperty> properties = new ArrayList<TypeFileProperty>();

		for (final TypeFileProperty fileProperty : fileProperties) {
			// A fresh JDOM element per property is used only as a check. addContent throws
			// IllegalDataException for characters not allowed in XML.
			final org.jdom.Element e = new org.jdom.Element("temp");
			final String value = fileProperty.getValue().trim();
			try {
				// The trimmed text is written back into the caller's property object. A rejected
				// property keeps its original value and is left out of the returned list.
				fileProperty.setValue(e.addContent(value).getTextTrim());
				properties.add(fileProperty);
			}
			// catch binary data - log and error and continue
			catch (final IllegalDataException invalidCharEx) {
				// One SDB_CHRP_03 error is written per rejected property, with the property name
				// also passed as the message argument.
				errorWriter.error(ErrorCodes.SDB_CHRP_03.name(), "Extracted property \"" + fileProperty.getFilePropertyName() + "\" contains binary data", fileName, new Object[] { fileProperty.getFilePropertyName() });
				log.info("Extracted property contains binary data");
			}
		}

		return properties;
	}

	/**
	 * toolData positions are fixed: 0 is the root name, 1 the value and 2 the type. A shorter list
	 * throws IndexOutOfBoundsException.
	 */
	protected String getRootNameFromToolData(final List<Object> toolData) {
		final Object first = toolData.get(0);
		return extractStringFromToolDataObject(first);
	}

	protected String getValueFromToolData(final List<Object> toolData) {
		final Object second = toolData.get(1);
		return extractStringFromToolDataObject(second);
	}

	protected String getTypeFromToolData(final List<Object> toolData) {
		final Object third = toolData.get(2);
		return extractStringFromToolDataObject(third);
	}

	private String extractStringFromToolDataObject(final Object object) {
		if (object instanceof Element) {
			// A DOM element must have a child node, and only the first child's value is used.
			return ((Element) object).getFirstChild().getNodeValue();
		}
		else if (object instanceof JAXBElement<?>) {
			final Object value = ((JAXBElement<?>) object).getValue();
			if (value != null) {
				return value.toString();
			}
			else {
				// A JAXB element with a null value maps to an empty string, not null.
				return "";
			}
		}
		else {
			// Any other type is rejected with an unchecked exception.
			throw new RuntimeException("Unexpected type found in tool data: " + object.getClass());
		}
	}

}
