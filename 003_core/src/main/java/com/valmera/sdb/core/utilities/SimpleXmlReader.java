/*
 * Loads an XML file into a DOM document and answers XPath queries against it. A constructor builds
 * one XPath object, optionally bound to a single prefix/namespace pair through
 * SimpleXmlReaderNamespaceContext. loadFile must succeed before the query methods return anything,
 * since getElementsByTagName and getValue return null while no document is held. Each successful
 * load replaces the held document, and a failed load is logged and rethrown. A static helper
 * builds a separate namespace-aware document from a map.
 */
package com.valmera.sdb.core.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SimpleXmlReader
 * =====================================
 * Provides simple methods to read data from XML files using DOM and XPath.
 * 
 */

public class SimpleXmlReader
{
	private Document   		       myDocument  = null;
	private XPath 			       myXPath     = null;

	private static Logger 		 myLogger    = Logger.getLogger(SimpleXmlReader.class);

/*
 *  Constructors
 */

	public SimpleXmlReader() 
	{
		// A null prefix leaves the XPath object without any namespace context.
		this(null, null);
	}

	public SimpleXmlReader(String t_prefix, String t_nsUri) 
	{
		myXPath = XPathFactory.newInstance().newXPath();

		SimpleXmlReaderNamespaceContext nsContext = null;
		// Only the prefix is checked, so a non-null prefix with a null URI is still stored.
		if (t_prefix != null)
		{
			nsContext = new SimpleXmlReaderNamespaceContext(t_prefix, t_nsUri);
			myXPath.setNamespaceContext(nsContext);
		}
	}

/*
 *  Loads an XML file
 */

	public void loadFile(File t_file, File t_template) throws Exception 
	{
		String   fileName;

		// This runs before the try block, so an IOException from resolving the path propagates
		// without the SXML03 log entry.
		fileName = t_file.getCanonicalPath();

		myLogger.debug("SXML01 loading XML file " + fileName);
		try
		{
			if (!t_file.exists()) 
			{
				String error = String.format("SXML02 unable to load %s: file does not exist", fileName);
				myLogger.error(error);
				// The catch below also catches this exception, so a missing file is logged a
				// second time as SXML03 before it is rethrown.
				throw new FileNotFoundException(error);		
			}
			else
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setIgnoringComments(true);
				// Coalescing turns CDATA sections into text and joins them with neighbouring text,
				// so the text() step in getValue sees the combined value.
				factory.setCoalescing(true);
				// With namespace awareness on, elements in a namespace are matched only by
				// prefixed XPath names mapped through the namespace context.
				factory.setNamespaceAware(true);
				factory.setValidating(false);
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				DocumentBuilder builder = factory.newDocumentBuilder();

				// myDocument changes only when parsing succeeds, so after a failed load the
				// earlier document stays active.
				myDocument = builder.parse(t_file);
			}
		}
		catch(Exception e) 
		{
			myLogger.error("SXML03 error parsing " + fileName + ": " + e.toString());
			throw(e);
		}
	}

/*
 * Returns all nodes matching the supplied XPath expression
 */

	public NodeList getElementsByTagName(String t_tagName) throws XPathExpressionException
	{
		NodeList tagNodes = null;

		if (myDocument != null)
		{
			// Despite the method's name, the argument is a full XPath expression evaluated against
			// the document node; for example "//item" returns every item element.
			Object results = myXPath.evaluate(t_tagName, myDocument, XPathConstants.NODESET);

			if (results != null)
			if (results instanceof NodeList)
			{
				tagNodes = (NodeList) results;
			}
		}
		return tagNodes;
	}

/*
 * Gets the text value at the supplied path below the start node
 */

	public String getValue(Node t_start, String t_path) throws XPathExpressionException
	{
		String    value   = null;
		Object    results = null;
		String    path;

		// Appends a text() step to the path: "a/b" becomes "a/b/text()", and a null or empty path
		// reads the start node's own text.
		if ((t_path != null) && (!t_path.equals("")))
		{
			path = t_path + "/text()";
		}
		else
		{
			path = "text()";
		}

		// A null start node falls back to the loaded document, and if none is loaded the result is
		// null.
		if (t_start == null) // use global document
			t_start = myDocument;

		if (t_start != null) 
		{
			// NODE yields only the first matching text node, so for <a>x<b/>y</a> the value
			// returned is "x".
			results = myXPath.evaluate(path, t_start, XPathConstants.NODE);

			if (results != null)
			if (results instanceof Node)
			{
				Node valueNode = (Node) results;
				if (valueNode != null) value = valueNode.getNodeValue();
			}
		}
		return value;
	}

/*
 * Returns a document which provides an XPath prefix:Namespace lookup
 */

	public static Document createNamespaceReference (Map<String, String> t_refs) throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document result = builder.newDocument();
		// Builds a new document that is not linked to this reader's XPath object; each map entry
		// adds one attribute to the root, with the entry's value as the attribute value.
		Element nsResolver = result.createElement("nsResolver");
		for (Map.Entry entry : t_refs.entrySet())
		nsResolver.setAttributeNS("", 
								  String.format("", "", entry.getKey()), 
								  (String) entry.getValue()
		);
		result.appendChild(nsResolver);

		return result;
	}

/*
 * Returns the current active document
 */

	public Document getDocument()
	{
		// Returns the live document, so changes made through it are seen by later queries.
		return myDocument;
	}

}
