/*
 * Cleans up File elements after validation. Each format info entry is checked against the
 * validation tool found for its PUID. Entries the tool marks not well-formed, or that carry
 * valid=false, are dropped, as long as one entry remains. The identification status and file
 * validity are then set from what is left. ValidationTool metadata is stripped, and the file is
 * printed itself under the XIP v4 File name.
 */
package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.tools.characterisation.CharacterisationInfo;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.GenericMetadata;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

import uk.gov.bravezo.pronom.chr.Tool;

public class ValidationCopyHandler implements StaxXIPHandler<TypeFile> {

    protected Log log = LogFactory.getLog(this.getClass());
    private XIPPrinter<TypeFile> xmlPrinter;
    private CharacterisationInfo toolInfo;
    private ErrorWriter errorwriter;
    protected QName qName = new QName("http://www.valmera.com/XIP/v4", "File");

    public ValidationCopyHandler(XIPPrinter<TypeFile> xmlPrinter, CharacterisationInfo toolInfo) {
        this.xmlPrinter = xmlPrinter;
        this.toolInfo = toolInfo;
        // The error writer is read once here and used only for SDB_VCHN_01 reports.
        this.errorwriter = toolInfo.getProcessInputs().getErrorWriter();
    }

	public String getNodePath() {
		return XIP_FILE.getNodePath();
	}

    public Class<TypeFile> getBaseClass() {
        return TypeFile.class;
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.valmera.sdb.core.utilities.StaxXIPHandler#processNode(java.lang.
	 * Object)
	 */
	@Override
	public TypeFile processNode(TypeFile fileElement) throws Exception {
		// Failures are logged, not rethrown; the finally block still strips ValidationTool
		// metadata and prints, so every File reaches output even if processing stopped partway.
		try {
			final List<TypeFormatInfo> formatInfos = fileElement.getFormatInfo();
			final List<TypeFormatInfo> elementsToDelete = new ArrayList<TypeFormatInfo>();
			boolean puidWithNoTool = false;
			for (final TypeFormatInfo formatInfo : formatInfos) {
				final String puid = formatInfo.getFormatPUID();
				final Tool tool = this.toolInfo.getValidationToolByPuid(puid);
				// A PUID with no tool sets puidWithNoTool, which later lets setFileValidity leave
				// the existing flags alone.
				if (tool == null) {
					// this puid hasn't been validated by any tool, but check there is not a
					// validity flag on format info element to catch cases where
					// characterisation data was obtained from an as yet
					// unsupported tool.
					puidWithNoTool = true;
					if (formatInfo.isValid() != null) {
                        errorwriter.error(ErrorCodes.SDB_VCHN_01.name(), "The current PUID's validity has been set but no tool should have validated this PUID",fileElement.getFileName());
					}
				} else {
					final int toolID = tool.getToolID();
					// if there is a toolID, check for valid = false
					if (!getWellFormedByID(fileElement, toolID)) {
						elementsToDelete.add(formatInfo);
					} else {
						final Boolean valid = formatInfo.isValid();
						// Only an explicit false queues deletion; a null validity keeps the entry.
						if ((valid != null) && valid.equals(false)) {
							elementsToDelete.add(formatInfo);
						}
					}
				}
			}
			// Size is rechecked before each removal, so the last entry always survives; e.g. three
			// entries all queued leaves the third, because the size is 1 by then.
			for (final TypeFormatInfo formatInfo : elementsToDelete) {
				// only delete if there are other format info elements.
				if (fileElement.getFormatInfo().size() > 1) {
					fileElement.getFormatInfo().remove(formatInfo);
				}
			}

			// Deletion never empties the list, so this only changes the status when the file had
			// no format info to begin with.
			updateIdentificationStatus(fileElement);

			// Reads ValidationTool metadata, so it must run before removeValidationToolElements in
			// the finally block.
			setFileValidity(fileElement, puidWithNoTool);

		} catch (final Exception e) {
			this.log.error("Error merging XIP metadata files", e);
		} finally {
			// Remove validation
			removeValidationToolElements(fileElement);

			this.xmlPrinter.print(fileElement, this.qName);
		}
		// Returns null because the file has already been printed above.
		return null;
	}

	/**
	 * Defaults to well-formed. Only the first ValidationTool block whose ToolID matches is
	 * consulted, and a missing WellFormed child counts as well-formed.
	 */
	private boolean getWellFormedByID(TypeFile fileElement, int toolID) {
		boolean wellFormed = true;

		List<GenericMetadata> metadataList = fileElement.getMetadata();
		if ((metadataList != null) && !metadataList.isEmpty()) {

			for (GenericMetadata metadata : metadataList) {
				Element datum = metadata.getAny();
				if (datum.getLocalName().equalsIgnoreCase(XIP_FILE.VALIDATION_TOOL.toString())) {
					// If this tool id is present
					String toolIDAttr = datum.getAttribute("ToolID").trim();
					// ToolID is compared as decimal text: toolID 7 matches "7" but not "07".
					if ((toolIDAttr != null) && toolIDAttr.equals(Integer.toString(toolID))) {
						// extract wellformed
						org.w3c.dom.Node wellFormedNode = getElementByTagName(datum, XIP_FILE.WELL_FORMED.toString());
						if (wellFormedNode != null) {
							String wellFormedTag = wellFormedNode.getTextContent().trim();
							// Only the text "false", ignoring case, marks the file not
							// well-formed; any other value keeps the result true.
							if ((wellFormedTag != null) && wellFormedTag.equalsIgnoreCase("false")) {
								wellFormed = false;
							}
						}

						break;
					}
				}
			}
		} else {
            log.error("No metadata element listed in file " + fileElement.getFileName());
			return false;
		}
		return wellFormed;
	}

	private void updateIdentificationStatus(TypeFile fileElement) {

		// Check format info size is zero
		String idStatus = fileElement.getIdentificationStatus();
		// A null status is left untouched.
		if (idStatus != null) {
			if (!idStatus.equalsIgnoreCase("Not identified")) {
				if (fileElement.getFormatInfo().size() == 0) {
					fileElement.setIdentificationStatus("Not identified");
				}
			}
		}
	}

	private void removeValidationToolElements(TypeFile fileElement) {
		List<GenericMetadata> metadataList = fileElement.getMetadata();
		if (metadataList != null) {
			// Matches are collected first and removed afterwards, because removing during the
			// for-each loop would throw ConcurrentModificationException.
			List<GenericMetadata> elementsToRemove = new ArrayList<GenericMetadata>();
			for (GenericMetadata metadata : metadataList) {
				Element data = metadata.getAny();
				if (data.getLocalName().equalsIgnoreCase(XIP_FILE.VALIDATION_TOOL.toString())) {
					elementsToRemove.add(metadata);
				}
			}

			metadataList.removeAll(elementsToRemove);
		}
	}

	private void setFileValidity(TypeFile fileElement, boolean puidWithNoTool) {
		// With no format info left, the valid and well-formed flags are left as they are.
		if (fileElement.getFormatInfo().size() != 0) {
			List<GenericMetadata> metadataList = fileElement.getMetadata();
			boolean valid = false;
			boolean wellFormed = false;
			// wellFormed becomes true if any ValidationTool block says WellFormed true. valid
			// becomes true only when that same block also says Valid true, and then the scan
			// stops. Other metadata leaves both tag values false.
			for (GenericMetadata genericMetadata : metadataList) {
				Element data = genericMetadata.getAny();
				boolean validTag = false;
				boolean wellFormedTag = false;
				if (data.getLocalName().equalsIgnoreCase(XIP_FILE.VALIDATION_TOOL.toString())) {
					validTag = getTagValue(data, XIP_FILE.VALID.toString());
					wellFormedTag = getTagValue(data, XIP_FILE.WELL_FORMED.toString());

				}
				if (wellFormedTag) {
					wellFormed = true;
					if (validTag) {
						valid = true;
						break;
					}
				}
			}

			// The flags are written unless both are false and some PUID had no tool. E.g. one
			// untooled PUID with no well-formed block keeps the existing flags; if every PUID had
			// a tool, false/false is written.
			if (valid || wellFormed || !puidWithNoTool) {
				fileElement.setValid(valid);
				fileElement.setWellFormed(wellFormed);
			}
		}
	}

	private boolean getTagValue(Element parent, String tagname) {
		org.w3c.dom.Node childNode = getElementByTagName(parent, tagname);
		// Boolean.valueOf gives true only for "true" in any case; other text or a missing child
		// gives false.
		boolean value = (childNode == null) ? false : Boolean.valueOf(childNode.getTextContent().trim());
		return value;
	}

	/**
	 * Searches direct children only and returns the first whose local name matches, ignoring case.
	 */
	private org.w3c.dom.Node getElementByTagName(org.w3c.dom.Node parent, String tagname) {
		org.w3c.dom.Node childNode = parent.getFirstChild();
		// text nodes have no local name and an empty parent has no children
		while (childNode != null) {
			if (tagname.equalsIgnoreCase(childNode.getLocalName())) {
				return childNode;
			}
			childNode = childNode.getNextSibling();
		}
		return null;
	}
	
	private enum ErrorCodes {
		/**
		 * The constant's name is passed as the error code string.
		 */
		SDB_VCHN_01;
	}

	
}
