/*
 * Converts between XIP JAXB objects and XML held in files, streams, strings, DOM elements and DOM
 * documents, in both directions. Every JAXB marshaller and unmarshaller here is created from a
 * per-thread JAXBContext over the XIP package, which is built the first time a thread needs it.
 * createTypeFromInputStream and createTypeFromStringNoNamespace parse through a SAX reader that
 * moves unqualified elements into the XIP v4 namespace before JAXB sees them. The other read
 * methods hand the XML to JAXB unchanged. The fragment writers wrap a value in an element named in
 * that namespace and leave out the XML declaration.
 */
package com.valmera.sdb.core.utilities;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;
import com.valmera.sdb.core.xip.XIP;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class StaxXIPMarshaller
{
	protected static final Log				log					= LogFactory.getLog(StaxXIPMarshaller.class);

	public static final String				XIP_PACKAGE			= "com.valmera.sdb.core.xip";

	/**
	 * One JAXBContext per thread, built on the first jc.get() in that thread and reused
	 * afterwards. Building the context scans the whole XIP package, so callers should fetch it
	 * through jc.get() rather than call JAXBContext.newInstance themselves.
	 */
	private static ThreadLocal<JAXBContext>	jc					= new ThreadLocal<JAXBContext>()
																{
																	// Synchronized on the shared ThreadLocal, so threads
																	// that start at the same time build their contexts
																	// one after another. If newInstance fails, no value
																	// is stored, and the next get() in that thread tries
																	// again and throws again.
																	@Override
																	protected synchronized JAXBContext initialValue()
																	{
																		try
																		{
																			log.debug("Creating a new JAXBContext context");
																			return JAXBContext.newInstance(XIP_PACKAGE);
																		} catch (JAXBException e)
																		{
																			log.error("Cannot initialise JAXBContext for binding XIP xml files", e);
																			throw new IllegalStateException("Cannot initialise JAXBContext for binding XIP xml files", e);
																		}
																	}
																};

	/**
	 * Target namespace for the no-namespace remapping and for the root QName of every fragment
	 * written by saveXIPFragment and convertXIPFragmentToDOM.
	 */
	private static final String				XIP_V4_NAMESPACE	= "http://www.valmera.com/XIP/v4";

	/**
	 * SAX handler that forwards every event to the wrapped handler. Only startElement changes its
	 * arguments.
	 */
	private static class NamespaceFilterHandler implements ContentHandler
	{
		private ContentHandler	contentHandler;

		public NamespaceFilterHandler(ContentHandler contentHandler)
		{
			this.contentHandler = contentHandler;
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
		{
			if ("".equals(namespaceURI))
			{
				namespaceURI = XIP_V4_NAMESPACE;
			}

			contentHandler.startElement(namespaceURI, localName, qName, atts);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			contentHandler.characters(ch, start, length);

		}

		@Override
		public void endDocument() throws SAXException
		{
			contentHandler.endDocument();
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException
		{
			contentHandler.endElement(namespaceURI, localName, qName);
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException
		{
			contentHandler.endPrefixMapping(prefix);
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
		{
			contentHandler.ignorableWhitespace(ch, start, length);
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException
		{
			contentHandler.processingInstruction(target, data);

		}

		@Override
		public void setDocumentLocator(Locator locator)
		{
			contentHandler.setDocumentLocator(locator);

		}

		@Override
		public void skippedEntity(String name) throws SAXException
		{
			contentHandler.skippedEntity(name);

		}

		@Override
		public void startDocument() throws SAXException
		{
			contentHandler.startDocument();

		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException
		{
			contentHandler.startPrefixMapping(prefix, uri);
		}
	}

	/**
	 * This is to bind documents that have no namespace. Elements without a namespace are remapped to the xip namespace.
	 */
	private static class NamespaceFilterXMLReader implements XMLReader
	{

		private XMLReader	reader;

		/**
		 * Namespace awareness is required, because without it the parser would report no namespace
		 * URIs for startElement to test.
		 */
		public NamespaceFilterXMLReader() throws SAXException, ParserConfigurationException
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setValidating(false);
			// External general and parameter entities are switched off, so the parser does not
			// read DTD-declared external content while parsing.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader = spf.newSAXParser().getXMLReader();
		}

		@Override
		public ContentHandler getContentHandler()
		{
			return reader.getContentHandler();
		}

		@Override
		public DTDHandler getDTDHandler()
		{
			return reader.getDTDHandler();
		}

		@Override
		public EntityResolver getEntityResolver()
		{
			return reader.getEntityResolver();
		}

		@Override
		public ErrorHandler getErrorHandler()
		{
			return reader.getErrorHandler();
		}

		@Override
		public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException
		{
			return reader.getFeature(name);
		}

		@Override
		public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException
		{
			return reader.getProperty(name);
		}

		@Override
		public void parse(InputSource input) throws IOException, SAXException
		{
			reader.parse(input);
		}

		@Override
		public void parse(String systemId) throws IOException, SAXException
		{
			reader.parse(systemId);
		}

		@Override
		public void setContentHandler(ContentHandler handler)
		{
			// JAXB installs its own handler through this setter, so wrapping it here puts the
			// namespace remapping between the parser and JAXB. getContentHandler then returns the
			// wrapper rather than the handler that was passed in.
			reader.setContentHandler(new NamespaceFilterHandler(handler));
		}

		@Override
		public void setDTDHandler(DTDHandler handler)
		{
			reader.setDTDHandler(handler);
		}

		@Override
		public void setEntityResolver(EntityResolver resolver)
		{
			reader.setEntityResolver(resolver);
		}

		@Override
		public void setErrorHandler(ErrorHandler handler)
		{
			reader.setErrorHandler(handler);
		}

		@Override
		public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException
		{
			reader.setFeature(name, value);
		}

		@Override
		public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException
		{
			reader.setProperty(name, value);
		}
	}

	public static Unmarshaller getXIPUnmarshaller() throws JAXBException
	{
		return jc.get().createUnmarshaller();
	}

	/**
	 * UTF-8 is the only property set here. The fragment and formatting options that
	 * constructMarshaller adds are not set.
	 */
	public static Marshaller getXIPMarshaller() throws JAXBException
	{
		Marshaller m = jc.get().createMarshaller();
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		return m;
	}

	/**
	 * The returned element is a new unqualified element named after q's local part. The marshalled
	 * value is appended inside it as a child. For example, q = {ns}item gives
	 * <item><ns:item>...</ns:item></item>, and the caller gets the outer element.
	 */
	public static <T> Element getDOMDocument(T target, QName q, Class<T> cls) throws Exception
	{
		Marshaller marshaller = jc.get().createMarshaller();
		JAXBElement<T> element = new JAXBElement<T>(q, cls, target);
		marshaller.setProperty("jaxb.encoding", "UTF-8");
		marshaller.setProperty("jaxb.formatted.output", true);
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
												.createElement(q.getLocalPart());
		marshaller.marshal(element, root);
		return root;
	}

	/**
	 * Unmarshals by declared type, so e's own element name does not have to match any root the
	 * binding declares.
	 */
	public static <T> T getXIPType(Element e, Class<T> type) throws Exception
	{
		return jc.get().createUnmarshaller().unmarshal(e, type).getValue();
	}

	/**
	 * Always closes the caller's stream, whether the parse succeeds or fails.
	 */
	public static <T> T createTypeFromInputStream(InputStream in, Class<T> cls) throws Exception
	{

		try
		{
			Unmarshaller u = jc.get().createUnmarshaller();
			NamespaceFilterXMLReader xr = new NamespaceFilterXMLReader();
			StreamSource xmlSource = new StreamSource(in);
			// Passing the filtering reader in the SAXSource is what makes JAXB parse through
			// NamespaceFilterXMLReader instead of its default parser.
			SAXSource source = new SAXSource(xr, SAXSource.sourceToInputSource(xmlSource));
			return u.unmarshal(source, cls).getValue();
		} finally
		{
			CloseUtils.close(in);
		}
	}

	/**
	 * This is to bind documents that have no namespace. Elements without a namespace are remapped to the xip namespace.
	 */
	public static <T> T createTypeFromStringNoNamespace(String xml, Class<T> cls) throws Exception
	{

		StringReader stringReader = new StringReader(xml);
		try
		{
			Unmarshaller u = jc.get().createUnmarshaller();
			NamespaceFilterXMLReader xr = new NamespaceFilterXMLReader();
			StreamSource xmlSource = new StreamSource(stringReader);
			SAXSource source = new SAXSource(xr, SAXSource.sourceToInputSource(xmlSource));
			return u.unmarshal(source, cls).getValue();
		} catch (Exception e)
		{
			log.error(e.getMessage());
			throw e;
		} finally
		{
			CloseUtils.close(stringReader);
		}
	}

	/**
	 * Parses with a plain namespace-aware reader and does no remapping, so unqualified elements
	 * stay without a namespace. On failure it logs the whole input XML and the target class name,
	 * then rethrows the exception.
	 */
	public static <T> T createTypeFromString(String xml, Class<T> cls) throws Exception
	{

		StringReader stringReader = null;
		try
		{
			stringReader = new StringReader(xml);
			Unmarshaller u = jc.get().createUnmarshaller();
			StreamSource xmlSource = new StreamSource(stringReader);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setValidating(false);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXSource source = new SAXSource(spf.newSAXParser().getXMLReader(), SAXSource.sourceToInputSource(xmlSource));
			return u.unmarshal(source, cls).getValue();
		} catch (Exception e)
		{
			log.error("createTypeFromString() Failed");
			log.error(e.getMessage());
			log.error(xml + " : " + cls.getName());
			throw e;
		} finally
		{
			CloseUtils.close(stringReader);
		}
	}

	/**
	 * Passes a null mapper, which leaves namespace prefixes for the JAXB runtime to choose.
	 */
	public static void saveToXIP(XIP xip, File file) throws Exception
	{
		saveToXIP(xip, file, null);
	}

	/**
	 * Takes ownership of out and closes it in the finally block, so the caller cannot write to the
	 * stream after this call.
	 */
	public static void saveToXIP(XIP xip, OutputStream out, NamespacePrefixMapper namespaceMapper) throws Exception
	{
		try
		{
			Marshaller m = jc.get().createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			if (namespaceMapper != null)
			{
				// This property key is specific to the JAXB reference implementation. Other JAXB
				// providers reject it with an exception.
				m.setProperty("com.sun.xml.bind.namespacePrefixMapper", namespaceMapper);
			}
			m.marshal(xip, out);
		} catch (Exception e)
		{
			log.error("Saving of XIP to output stream failed: " + e.getMessage(), e);
			throw e;
		} finally
		{
			CloseUtils.close(out);
		}
	}

	public static void saveToXIP(XIP xip, File file, NamespacePrefixMapper namespaceMapper) throws Exception
	{
		// The file is opened before the try block, so a failure to open it propagates without the
		// error log below.
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			Marshaller m = jc.get().createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			if (namespaceMapper != null)
			{
				m.setProperty("com.sun.xml.bind.namespacePrefixMapper", namespaceMapper);
			}
			m.marshal(xip, out);
		} catch (Exception e)
		{
			log.error("Saving of XIP to " + file.getAbsolutePath() + " failed: " + e.getMessage(), e);
			throw e;
		} finally
		{
			CloseUtils.close(out);
		}
	}

	/**
	 * Encodes the string as UTF-8 and parses it without namespace awareness.
	 */
	public static Document getDocumentFromFragment(String xml) throws Exception
	{
		return getDocumentFromFragment(xml.getBytes("UTF-8"));
	}

	public static Document getDocumentFromFragment(byte[] xml) throws Exception
	{
		return getDocumentFromFragment(xml, false);
	}

	public static Document getDocumentFromFragment(byte[] xml, boolean aware) throws Exception
	{

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(aware);
		dbf.setValidating(false);
		// The same external-entity switches used by the SAX readers above.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db.parse(new ByteArrayInputStream(xml));
	}

	public static XIP loadFromXML(File xipFile) throws Exception
	{
		FileInputStream fis = new FileInputStream(xipFile);
		try
		{
			return loadFromXML(fis);
		} finally
		{
			CloseUtils.close(fis);
		}
	}

	/**
	 * Unmarshals without namespace remapping and casts the root. A document whose root is not
	 * bound to XIP makes the cast throw ClassCastException. The stream is not closed here. The
	 * File overload closes its own stream.
	 */
	public static XIP loadFromXML(InputStream in) throws Exception
	{
		Unmarshaller u = jc.get().createUnmarshaller();
		return (XIP) u.unmarshal(in);
	}

	public static <T> void saveXIPFragment(T t, Class<T> cls, String name, File file) throws Exception
	{
		FileOutputStream fos = new FileOutputStream(file);
		try
		{
			saveXIPFragment(t, cls, name, fos);
		} finally
		{
			CloseUtils.close(fos);
		}
	}

	/**
	 * Deep-copies t by writing it to XStream XML and reading it back. The result holds no
	 * references shared with t, and cls is used only to register the alias.
	 */
	public static <T> T deepCopy(T t, Class<T> cls, String name)
	{
		XStream xstream = new XStream(new DomDriver());
		xstream.alias("alias", cls);
		return (T) xstream.fromXML(xstream.toXML(t));
	}

	public static <T> void saveXIPFragment(T t, Class<T> cls, String name, OutputStream out) throws Exception
	{

		saveXIPFragment(t, cls, name, out, null);
	}

	/**
	 * Marshals t in fragment mode as the element {XIP_V4_NAMESPACE}name. The stream is left open.
	 * The File overload closes its own stream.
	 */
	public static <T> void saveXIPFragment(T t, Class<T> cls, String name, OutputStream out, NamespacePrefixMapper namespacePrefixMapper) throws Exception
	{

		Marshaller m = constructMarshaller();
		if (namespacePrefixMapper != null)
		{
			m.setProperty("com.sun.xml.bind.namespacePrefixMapper", namespacePrefixMapper);
		}
		m.marshal(constructXipElement(t, cls, name), out);
	}

	/**
	 * Marshals the named fragment into a new DOM Document, where it becomes the document element.
	 */
	public static <T> Document convertXIPFragmentToDOM(T t, Class<T> cls, String name) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Marshaller m = constructMarshaller();
		m.marshal(constructXipElement(t, cls, name), doc);
		return doc;
	}

	public static <T> T loadXIPFragment(Class<T> cls, File fragmentFile) throws Exception
	{
		FileInputStream fis = new FileInputStream(fragmentFile);
		try
		{
			return loadXIPFragment(cls, fis);
		} finally
		{
			CloseUtils.close(fis);
		}
	}

	/**
	 * Encodes the string as UTF-8 bytes, which the parser then decodes by its own rules, normally
	 * UTF-8 when there is no encoding declaration.
	 */
	public static <T> T loadXIPFragment(Class<T> cls, String xipFragment) throws Exception
	{
		ByteArrayInputStream in = new ByteArrayInputStream(xipFragment.getBytes("UTF-8"));
		try
		{
			return loadXIPFragment(cls, in);
		} finally
		{
			CloseUtils.close(in);
		}
	}

	public static <T> T loadXIPFragment(Class<T> cls, InputStream in) throws Exception
	{
		Unmarshaller um = jc.get().createUnmarshaller();
		// Binds by declared type and does no namespace remapping, so the fragment's elements must
		// already carry the namespaces the XIP classes expect.
		return um.unmarshal(new StreamSource(in), cls).getValue();
	}

	private static Marshaller constructMarshaller() throws JAXBException
	{
		Marshaller m = jc.get().createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		// Fragment mode leaves out the <?xml ...?> declaration, so the output can be embedded in a
		// larger document.
		m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		return m;
	}

	private static <T> JAXBElement<T> constructXipElement(T t, Class<T> cls, String name)
	{
		return new JAXBElement<T>(new QName(XIP_V4_NAMESPACE, name), cls, t);
	}

}
