package com.valmera.sdb.core.utilities;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used by the ErrorReader to process an XML error file using the
 * SAX mechanism
 * 
 * 
 */
public class ErrorReaderContentHandler extends DefaultHandler {

	private ErrorReaderAction myAction;
	/**
	 * Text gathered between element boundaries. SAX may split one text node across several
	 * characters calls, so text is appended here and used only at endElement.
	 */
	private StringBuilder myValue = new StringBuilder();

	/**
	 * Constructor. Sets the action that will be called for each error found
	 * 
	 * @param theAction
	 */
	public ErrorReaderContentHandler(ErrorReaderAction theAction) {
		myAction = theAction;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	public void startDocument() {
		myAction.startDocument();
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String theNamespaceURI, String theLocalName,
			String theQname, Attributes theAttrs) {
		if (myValue.length() > 0) {
			myValue.delete(0, myValue.length());
		}
		// Matching is by local name only. The namespace of the element is not checked.
		if (theLocalName.equals("error")) {
			myAction.startError();
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	public void characters(char[] theCh, int theStart, int theLen) {
		myValue.append(theCh, theStart, theLen);
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void endElement(String theNamespaceURI, String theLocalName,
			String theQname) {

		// Only error, id, description and file are acted on, and text in any other element is
		// discarded. Values are trimmed, which drops the indentation and newlines of formatted
		// XML.
		if (theLocalName.equals("error")) {
			// end of error so call action
			myAction.endError();
		} else if (theLocalName.equals("id")) {
			// call action with id
			myAction.id(myValue.toString().trim());
		} else if (theLocalName.equals("description")) {
			// call action with description
			myAction.description(myValue.toString().trim());
		} else if (theLocalName.equals("file")) {
			// call action with file
			myAction.file(myValue.toString().trim());
		}
		if (myValue.length() > 0) {
			// Cleared after every end tag, so the next element's value does not start with this
			// element's text.
			myValue.delete(0, myValue.length());
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	public void endDocument() {
		// call action
		myAction.endDocument();
	}

}
