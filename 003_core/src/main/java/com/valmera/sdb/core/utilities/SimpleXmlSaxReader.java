/*
 * Parses XML from a file or a string with a validating, namespace-aware SAX parser and sends every
 * parse event to the caller's DefaultHandler. Each read builds a fresh factory and parser, so no
 * parser state is shared between calls. Validation errors reach the handler's error callbacks,
 * which DefaultHandler ignores unless they are overridden.
 */
package com.valmera.sdb.core.utilities;

import java.io.File;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class SimpleXmlSaxReader
{
   /**
    * The class lock covers only building the parser; parsing runs outside it.
    */
   private static synchronized SAXParser getParser() throws Exception
   {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setValidating(true);
      factory.setNamespaceAware(true);
      // do not resolve external general entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // nor read an external DTD or parameter entity, which validation would otherwise load
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      return factory.newSAXParser();
   }

   public static void read(File f, DefaultHandler handler) throws Exception
   {
      getParser().parse(f, handler);
   }
   
   public static void read(String xmlText, DefaultHandler handler) throws Exception
   {
      // The string is wrapped in a reader, so it is parsed as characters and has no system ID for
      // resolving relative references.
      getParser().parse(new InputSource(new StringReader(xmlText)), handler);
   }
}
