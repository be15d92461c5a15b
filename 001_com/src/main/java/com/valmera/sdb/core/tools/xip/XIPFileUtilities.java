package com.valmera.sdb.core.tools.xip;

import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.springframework.web.util.HtmlUtils;

/**
 * Inserts and updates JDOM children so they keep the element order fixed by the XIP enums, and
 * resolves file paths beneath a location folder.
 */
public class XIPFileUtilities {
	private static Log log = LogFactory.getLog(XIPFileUtilities.class);
	//common xml stuff
	public static final String NOT_IDENTIFIED = "Not identified";

	public static final String EVENT_AGENT = "EventAgent";
	public static final String EVENT_DATE = "EventDate";
	public static final String EVENT_REF = "EventRef";
	public static final String AGENT_NAME = "Name";
	public static final String AGENT_VERSION = "Version";
	public static final String AGENT_COMPONENT = "Component";
	public static final String AGENT_STATUS = "status";
	public static final String TOOL_ID_ATTR_NAME = "ToolID";

	/**
	 * Selectors for the elementType arguments; each picks the enum whose order governs placement.
	 * Any other value places the child at index 0.
	 */
	public static final int FILE_ELEMENT = 0;
	public static final int FORMAT_INFO_ELEMENT = 1;
	public static final int FILE_PROPERTY_ELEMENT = 2;
	public static final int EMBEDDED_BITSTREAM_ELEMENT = 3;

	/**
	 * Add content to a JDOM element, using the XIP schema and the File/FileStream XSDs.
	 * Only applies to File/EmbeddedBitStream and its child elements. The rest of
	 * the File/FileStream element structure should be updated independently.
	 * If the child is found, its text value will be updated.
	 * If the child is not found, it will be created and inserted as per the XSD.
	 * If the input text value is null, a newly created child has no content, and an
	 * existing child is left unchanged.
	 * @param tagValue The value to add to the child. If null, a new element will be added
	 * without content. This only applies to elements that don't necessarily require
	 * content (like EmbeddedBitstreamRef). Otherwise, you will have to set the text value at another time.
	 * @param tagName The name of the child to add the text value against
	 * @param parent The parent element
	 * @return the added element
	 */
	public static Element addContent(String tagValue, String tagName, Element parent) {
		return addContent(tagValue, tagName, parent, FILE_ELEMENT);
	}

	/**
	 * Only the first child named tagName is looked at and updated; later siblings with that name
	 * are left alone.
	 */
	public static Element addContent(String tagValue, String tagName, Element parent, int elementType) {
		Element child;

		child = parent.getChild(tagName);

		if (child == null) {
			child = new Element(tagName);

			if (tagValue != null) {
				child.addContent(tagValue);
			}

			parent.addContent(elementLocation(parent, child.getName(), elementType), child);

		} else {

			if (tagValue != null) {
				child.setText(tagValue);
			}
		}

		return child;
	}

	/**
	 * Replaces the first same-named child. It is removed before the index is computed, so the old
	 * sibling neither shifts nor anchors the new position.
	 */
	public static void addContent(Element child, Element parent, int parentElementType) {
		if (parent.getChild(child.getName()) != null) {
			parent.removeChild(child.getName());
		}

		parent.addContent(elementLocation(parent, child.getName(), parentElementType), child);
	}

	/**
	 * Never replaces; a same-named sibling may already be present.
	 */
	public static void addMultipleContent(Element child, Element parent, int elementType) {
		parent.addContent(elementLocation(parent, child.getName(), elementType), child);
	}

	/**
	 * Used for elements that can occur multiple times (Property element for example). This method
	 * allows us to add the same non-optional element twice.
	 */
	public static Element addMultipleContent(String tagValue, String tagName, Element parent) {
		return addMultipleContent(tagValue, tagName, parent, FILE_ELEMENT);
	}

	public static Element addMultipleContent(String tagValue, String tagName, Element parent, int elementType) {
		Element child;

		child = new Element(tagName);

		if (tagValue != null) {
			child.addContent(tagValue);
		}

		parent.addContent(elementLocation(parent, child.getName(), elementType), child);

		return child;
	}

	/**
	 * Find the location of this element in the file element. This
	 * only really works as long as the XSDs remain static.
	 * @param fileElement The element that holds the node
	 * @param elementName The name of the node to find
	 * @return The position that this element should hold in the file element. If there are
	 * effectively no elements, return 0. If it is in the ball park, but other elements are missing,
	 * it will be put as early as possible.
	 */
	@SuppressWarnings("unchecked")
	private static int elementLocation(Element fileElement, String elementName, int elementType) {

		//NB. The following enums have been created just to visually aid us in
		//working out the structure of the File element contents. The ordering of
		//these enums must follow the file schema
		Enum[] fileNodes = null;
		switch (elementType) {
		case FILE_ELEMENT:
			fileNodes = XIP_FILE.values();
			break;
		case FORMAT_INFO_ELEMENT:
			fileNodes = XIP_FORMAT_INFO.values();
			break;
		case FILE_PROPERTY_ELEMENT:
			fileNodes = XIP_FILE_PROPERTY.values();
			break;
		case EMBEDDED_BITSTREAM_ELEMENT:
			fileNodes = XIP_EMBEDDED_BITSTREAM.values();
			break;
		default:
			return 0;
		}
		int elementNamePosition = -1;

		// Names are matched against the enum toString values, ignoring case.
		for (int i = 0; i < fileNodes.length; i++) {
			if (fileNodes[i].toString().equalsIgnoreCase(elementName)) {
				elementNamePosition = i;
				break;
			}
		}

		//element name is not part of the known schema ordering
		if (elementNamePosition == -1) {
			// Such a child is placed at index 0, ahead of everything.
			return 0;
		}

		List<Element> children = fileElement.getChildren();

		int currentElementPosition = 0;
		int numberOfFileElements = children.size() - 1;
		// No children at all, so the element goes at index 0.
		if (numberOfFileElements == -1) {
			return 0;
		}

		//for each element name in the list (only up until the element name position),
		//increment the last known position against the element to find the new last
		//known position of the element. We might encounter a situation where an optional
		//element previously not there has been introduced. So, we allow a gap in the
		//input and the existing to accommodate this
		for (int i = 0; i < elementNamePosition; i++) {
			while (children.get(currentElementPosition).getName().equalsIgnoreCase(fileNodes[i].toString())) {
				currentElementPosition++;

				// Running past the last child returns children.size(), which appends; this return
				// also keeps get() inside the list.
				if (currentElementPosition > numberOfFileElements) {
					return currentElementPosition;
				}
			}
		}

		return currentElementPosition;
	}

	/**
	 * Returns null for a null or empty fileName. With a location, the result is absolute and must
	 * lie within that location, else IllegalArgumentException.
	 */
	public static String concatenateFileName(String fileLocationPath, String workingPath, String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		// unescape any html
		fileName = HtmlUtils.htmlUnescape(fileName);
		// build whole path
		if (fileLocationPath != null && fileLocationPath.length() != 0) {
			//unescape html in provenance
			fileLocationPath = HtmlUtils.htmlUnescape(FilenameUtils.normalize(fileLocationPath));
			File path;
			if (workingPath != null) {
				//unescape html in workingpath
				workingPath = HtmlUtils.htmlUnescape(FilenameUtils.normalize(workingPath));
				path = new File(fileLocationPath, workingPath);
				path = new File(path, fileName);
			} else {
				path = new File(fileLocationPath, fileName);
			}
			// The check runs on the fully joined and unescaped path, so ".." segments in
			// workingPath or fileName are caught here, including ones that only appear after
			// unescaping.
			if (!isWithinLocation(fileLocationPath, path)) {
				throw new IllegalArgumentException("File path " + path.getPath() + " lies outside " + fileLocationPath);
			}
			fileName = path.getAbsolutePath();
		} else {
			fileName = FilenameUtils.normalize(workingPath == null ? fileName : workingPath + File.separator + fileName);
		}
		return fileName;
	}

	/**
	 * normalize yields null when ".." climbs above the root; that counts as outside.
	 */
	private static boolean isWithinLocation(String fileLocationPath, File path) {
		String base = FilenameUtils.normalizeNoEndSeparator(new File(fileLocationPath).getAbsolutePath());
		String target = FilenameUtils.normalize(path.getAbsolutePath());
		if (base == null || target == null) {
			return false;
		}
		// The trailing separator stops a sibling with a shared name prefix from passing: with base
		// /data/in, /data/input/x fails while /data/in/x passes. A root base such as / already
		// ends with the separator.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Build a file path to a Type Object File
	 */
	public static File getFileFromTypeFile(String fileLocationPath, TypeFile file) {
		String fileName = concatenateFileName(fileLocationPath, file.getWorkingPath(), file.getFileName());
		// Throws NullPointerException when fileName is null or empty, because concatenateFileName
		// then returns null.
		return new File(fileName);
	}
}
