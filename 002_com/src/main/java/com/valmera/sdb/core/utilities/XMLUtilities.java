package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFixityInfo;
import com.valmera.sdb.core.xip.TypeStatus;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for processing XIP type XML files without the need to explicitly bind to XIP xsds.
 */
public class XMLUtilities
{
	protected static final Log	log		= LogFactory.getLog(XMLUtilities.class);

	/**
	 * Get current date in xml format.
	 * 
	 * @return - Date String in xml format.
	 */
	public static String toXmlDate()
	{

		return toXmlDate(new Date());
	}

	/**
	 * Convert date in <code>Date</code> format to xml date format <code>date type value in xml (xml:date)</code>.
	 * 
	 * @param d
	 *            - date the xml representation is required, specified as {@link Date}.
	 * @return Date String in xml format.
	 */
	public static String toXmlDate(Date d)
	{

		return toDate(d).toXMLFormat();
	}

	/**
	 * Convert current date to {@link XMLGregorianCalendar}.
	 * 
	 * @return {@link XMLGregorianCalendar}
	 */
	public static XMLGregorianCalendar toDate()
	{

		return toDate(new Date());
	}

	/**
	 * Convert date in <code>Date</code> format to {@link XMLGregorianCalendar}.
	 * 
	 * @param d
	 *            - Date that xml {@link XMLGregorianCalendar} required for, specified as {@link Date}.
	 * @return {@link XMLGregorianCalendar}.
	 */
	public static XMLGregorianCalendar toDate(Date d)
	{

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d.getTime());
		XMLGregorianCalendar xc = null;
		try
		{
			xc = DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
		} catch (DatatypeConfigurationException e)
		{
			log.error(e.getMessage());
		}
		return xc;
	}

	public static TypeFile populateFileEntity(TypeFile file, File physicalFile, TypeFile targetFile)
	{

		if (targetFile != null)
		{
			// copy across the metadata
			file.getMetadata().addAll(targetFile.getMetadata());
		}

		file.setFileSize(physicalFile.length());
		file.setLastModifiedDate(toDate(new Date(physicalFile.lastModified())));
		file.setDirectory(physicalFile.isDirectory());
		file.setStatus(TypeStatus.NEW);
		file.setExtant(true);

		TypeFixityInfo fixity = new TypeFixityInfo();
		try
		{
			fixity.setFixityAlgorithmRef(2);
			fixity.setFixityValue(Fixity.fixity(physicalFile, "SHA1"));
		} catch (Exception e)
		{
			try
			{
				fixity.setFixityAlgorithmRef(1);
				fixity.setFixityValue(Fixity.fixity(physicalFile, "MD5"));
			} catch (Exception e1)
			{
				log.error(e.getMessage());
			}
		} finally
		{
			file.getFixityInfo().add(fixity);
		}
		return file;
	}

	public static TypeFile populateFileEntity(TypeFile file, String rootPath)
	{

		File physicalFile = new File(new File(rootPath, FilenameUtils.normalize(file.getWorkingPath())), file.getFileName());
		if (physicalFile.exists())
		{
			file = populateFileEntity(file, physicalFile, null);
		}
		return file;
	}

	public static int progressIncrement(int amount)
	{

		int progressIncrement = 1;
		if (amount < 25)
		{
			progressIncrement = 1;
		}
		if (amount > 24 && amount < 101)
		{
			progressIncrement = 2;
		}
		if (amount > 100 && amount < 201)
		{
			progressIncrement = 4;
		} else if (amount > 200)
		{
			progressIncrement = Math.max(4, Math.round(amount / 50.0F));
		}
		return progressIncrement;
	}

	public static TypeFile populateFileEntity(TypeFile file, File physicalFile, int algoRef)
	{

		file.setFileSize(physicalFile.length());
		file.setLastModifiedDate(toDate(new Date(physicalFile.lastModified())));
		file.setDirectory(physicalFile.isDirectory());

		if (physicalFile.isFile())
		{

			TypeFixityInfo fixity = new TypeFixityInfo();
			String fixityAlgorithm = Fixity.getAlgorithmName((long) algoRef);

			try
			{
				fixity.setFixityAlgorithmRef(algoRef);
				fixity.setFixityValue(Fixity.fixity(physicalFile, fixityAlgorithm));
			} catch (Exception e)
			{
				try
				{
					fixity.setFixityAlgorithmRef(1);
					fixity.setFixityValue(Fixity.fixity(physicalFile, "MD5"));
				} catch (Exception e1)
				{
					log.error(e.getMessage());
				}
			} finally
			{
				file.getFixityInfo().add(fixity);
			}
		} else
		{
			// creating a fake fixity info for a directory
			TypeFixityInfo fixity = new TypeFixityInfo();
			fixity.setFixityValue("ThisIsADirectory");
			fixity.setFixityAlgorithmRef(1);
			file.getFixityInfo().add(fixity);
		}
		return file;
	}

	public static XMLGregorianCalendar toXMLGregorianCalendar(Date date)
	{

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(date.getTime());
		XMLGregorianCalendar xc = null;
		try
		{
			xc = DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
		} catch (DatatypeConfigurationException e)
		{
			log.error(e.getMessage());
		}
		return xc;
	}

	public static Date toDate(XMLGregorianCalendar xc)
	{

		return xc.toGregorianCalendar().getTime();
	}

	/**
	 * Obtain the first child element of a supplied parent with the supplied namespace and localname.
	 * 
	 * @return Element object or <b>null</b> if no elements found.
	 */
	public static Element getFirstChildElement(Element parentElement, String namespace, String localName)
	{

		boolean ignoreNameSpace = (namespace == null || namespace.equals("")) ? true : false;
		NodeList list = parentElement.getChildNodes();
		int len = list.getLength();

		for (int i = 0; i < len; i++)
		{
			Node node = list.item(i);

			if (node instanceof Element)
			{
				Element element = (Element) node;
				if (localName.equals(element.getLocalName()))
				{
					if (ignoreNameSpace)
					{
						if (element.getNamespaceURI() == null)
						{
							return element;
						}
					} else
					{
						if (namespace.equals(element.getNamespaceURI()))
						{
							return element;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Obtain a list of all child element of a supplied parent with the supplied namespace and localname.
	 * 
	 * @return list of matching elements, or <b>null</b> if the parent has no child nodes.
	 */
	public static List<Element> getChildElements(Element parentElement, String namespace, String localName)
	{

		boolean ignoreNameSpace = (namespace == null || namespace.equals("")) ? true : false;
		NodeList list = parentElement.getChildNodes();
		int len = list.getLength();
		List<Element> childElements = null;
		if (len > 0)
		{
			childElements = new ArrayList<Element>();
			for (int i = 0; i < len; i++)
			{
				Node node = list.item(i);

				if (node instanceof Element)
				{
					Element element = (Element) node;
					if (localName.equals(element.getLocalName()))
					{
						if (ignoreNameSpace)
						{
							if (element.getNamespaceURI() == null)
							{
								childElements.add(element);
							}
						} else
						{
							if (namespace.equals(element.getNamespaceURI()))
							{
								childElements.add(element);
							}
						}
					}
				}
			}
		}

		return childElements;
	}

	/**
	 * Obtain first child element of a supplied parent with the supplied namespace and localname and has a specific attribute.
	 * 
	 * @return Element object or <b>null</b> if no elements found.
	 */
	public static Element getFirstChildElementWithAttribute(Element parentElement, String namespace, String localName, String attributeName,
													String attributeValue)
	{

		boolean ignoreNameSpace = (namespace == null || namespace.equals("")) ? true : false;
		NodeList list = parentElement.getChildNodes();
		int len = list.getLength();

		for (int i = 0; i < len; i++)
		{
			Node node = list.item(i);

			if (node instanceof Element)
			{
				Element element = (Element) node;
				if (localName.equals(element.getLocalName()))
				{
					if ((element.getAttribute(attributeName) != null) && (element.getAttribute(attributeName).equals(attributeValue)))
					{
						if (ignoreNameSpace)
						{
							if (element.getNamespaceURI() == null)
							{
								return element;
							}
						} else
						{
							if (namespace.equals(element.getNamespaceURI()))
							{
								return element;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Helper method to deserialize an XML fragment into an object, such as for a {@link List}.
	 * 
	 * @param xml
	 *            The serialized object
	 * @param objectAlias
	 *            The object name used in the xml, e.g. "param"
	 * @param objectClass
	 *            The class of the object, e.g. ArrayList.class
	 * @return The desired object, e.g. a list of strings
	 */
	public static <T> T deserializeObject(String xml, String objectAlias, Class<T> objectClass)
	{

		XStream xstream = new XStream(new DomDriver());
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypeHierarchy(objectClass);
		xstream.alias(objectAlias, objectClass);
		return (T) xstream.fromXML(xml);
	}

	/**
	 * Helper method to serialize a given object into an XML fragment, such as for a list of String objects
	 * 
	 * @param obj
	 *            The object to serialize
	 * @param objectAlias
	 *            The object's name, e.g. "param"
	 * @return The serialized object as xml
	 */
	public static String serializeObject(Object obj, String objectAlias)
	{

		XStream xstream = new XStream(new DomDriver());
		xstream.alias(objectAlias, obj.getClass());
		return xstream.toXML(obj);
	}

}
