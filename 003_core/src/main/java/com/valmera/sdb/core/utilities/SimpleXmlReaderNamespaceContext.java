/*
 * Resolves XPath prefixes to namespace URIs from a hash map, for use as a javax.xml
 * NamespaceContext. The constructor stores an optional caller prefix and then fixed entries, and
 * addPrefix can add or replace pairs later. Only prefix-to-URI lookup works, and both reverse
 * lookups throw.
 */
package com.valmera.sdb.core.utilities;

import java.util.HashMap;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

public class SimpleXmlReaderNamespaceContext implements NamespaceContext
{
	private HashMap<String, String> myPrefixes = new HashMap<String, String>();

	public SimpleXmlReaderNamespaceContext() 
	{
		this(null, null);
	}

	public SimpleXmlReaderNamespaceContext(String t_prefix, String t_nsUri)
	{
		if (t_prefix != null)
		{
			// The caller's pair is stored before the fixed entries, so a caller prefix equal to
			// one of those keys is overwritten.
			myPrefixes.put(t_prefix, t_nsUri);
		}

		myPrefixes.put("", "http://www.w3.org/2001/XMLSchema");
		myPrefixes.put("", "http://www.w3.org/2001/XMLSchema");
		myPrefixes.put("xml", ""); 
	}

/*
 * Add Namespace
 */

	public void addPrefix(String t_prefix, String t_uri)
	{
		// A repeated prefix replaces the URI stored earlier.
		myPrefixes.put(t_prefix, t_uri);
	}


/*
 * Return Namespace URI from prefix
 */

	public String getNamespaceURI(String t_prefix)
	{
		String result = null;

		if (t_prefix == null) throw new NullPointerException("Null prefix") ; 
		result = myPrefixes.get(t_prefix);
		// An unknown prefix yields NULL_NS_URI rather than null, which is how NamespaceContext
		// reports an unbound prefix.
		if (result == null)
		{
			result = XMLConstants.NULL_NS_URI;
		}
		return result;
	}

/*
 * Return Namespace prefix from URI (not supported)
 */

	public String getPrefix(String t_nsURI)
	{
		throw new UnsupportedOperationException();
	}

/*
 * Return Namespace prefixes from URI (not supported)
 */

	public Iterator getPrefixes(String t_nsURI)
	{
		throw new UnsupportedOperationException();
	}

}
