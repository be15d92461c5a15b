/*
 * Checks XML against an XML Schema that is read from a URL. Both methods return a boolean instead
 * of throwing. validateErrorFile runs validate against an ErrorFile.xsd loaded from the classpath.
 */
package com.valmera.sdb.core.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.springframework.core.io.ClassPathResource;
import org.xml.sax.SAXException;

public class Validator
{
	private static String	XMLSchema	= "http://www.w3.org/2001/XMLSchema";

	/**
	 * Returns false when either stream cannot be read, the schema cannot be compiled, or the input
	 * does not conform. Runtime exceptions are not caught and propagate. Both streams are closed
	 * by try-with-resources.
	 */
	public static boolean validate(URL inputFileUrl, URL schemaUrl)
	{
		try
		{

			SchemaFactory factory = SchemaFactory.newInstance(XMLSchema);
			try (InputStream schemaStream = schemaUrl.openStream())
			{
				Schema schema = factory.newSchema(new StreamSource(schemaStream));
				try (InputStream inputStream = inputFileUrl.openStream())
				{
					schema.newValidator().validate(new StreamSource(inputStream));
				}
			}
			return true;

		} catch (IOException io)
		{
			return false;
		} catch (SAXException sax)
		{
			return false;
		}
	}

	public static boolean validateErrorFile(URL errorFileUrl)
	{
		try
		{
			// Any exception is turned into false, including failure to find ErrorFile.xsd on the
			// classpath.
			return Validator.validate(errorFileUrl, new ClassPathResource("ErrorFile.xsd").getURL());
		} catch (Exception e)
		{
			return false;
		}
	}
}
