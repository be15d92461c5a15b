package com.valmera.sdb.core.tools.characterisation.validation.xml;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class ValidateXMLHandler extends CharacterisationHandler
{
    private static final String NODE_PATH = XIP_FILE.getNodePath();
    public static final String NODE_FILE_NAME = XIP_FILE.FILE_NAME.toString();
    
    private Validator validator;
    private XMLReader xmlReader;
    /* (non-Javadoc)
     * @see com.valmera.sdb.core.tools.characterisation.CharacterisationHandler#setup()
     */
    @Override
    public void setup()
    {
        System.setProperty("javax.xml.validation.SchemaFactory:http://www.w3.org/2001/XMLSchema",
            "org.apache.xerces.jaxp.validation.XMLSchemaFactory");
        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        LSResourceResolver resolver = new RegistrySchemaResolver(((ValidateXML)characterisationProcess).getTechnicalRegistry());
        schemaFactory.setResourceResolver(resolver);

        Schema schema;
        try
        {
            schema = schemaFactory.newSchema();
        }
        catch (SAXException e)
        {
        	log.error("Could not create schema object for xml validation tool:" + e.getMessage());
        	return;
        }
        validator = schema.newValidator();
        validator.setResourceResolver(resolver);

        try
        {
            xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        }
        catch (SAXException e)
        {
        	log.error("Could not find xerces xml parser. Resorting to default parser.");
            try
            {
                xmlReader = XMLReaderFactory.createXMLReader();
            }
            catch (SAXException e1)
            {
            	log.error("No xmlReader installed for class " + getClass().getName());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.valmera.sdb.core.tools.characterisation.CharacterisationHandler#teardown()
     */
    @Override
    public void teardown()
    {
    }

    /**
     * Get the node path for this section of the file list.
     * @return the node path 
     */
    @Override
    public String getNodePath()
    {
        return NODE_PATH;
    }

    /**
     * Checks that a file is well-formed xml.
     * 
     * @param fileName the file to check
     * @return true if the file is well-formed xml
     * @throws Exception
     */
    public boolean isWellFormed(String fileName) throws Exception
    {
        try
        {
            DefaultHandler handler = new DefaultHandler();
            // Non-validating parser: only well-formedness is checked
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(false);
            try
            {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e)
            {
            	log.error("Cannot turn off external DTD loading while validating file " + fileName + ": " + e.getMessage());
                throw e;
            }
            SAXParser parser = factory.newSAXParser();
            try
            {
                parser.parse(fileName, handler);
                return true;
            }
            catch (SAXParseException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        catch (SAXParseException SAXex)
        {
        	errorWriter.error(ErrorCodes.SDB_VXML_01.name(),"Error validating xml file: " + SAXex.getMessage(), fileName,SAXex.getMessage());
            return false;
        }
        catch (Exception e)
        {
        	log.error("Error validating xml file in " + characterisationProcess.getName() + " v." + characterisationProcess.getVersion() + ": " + e.getMessage());
            throw e;
        }
    }

    /**
     * Validate a file as conforming to an external schema or DTD.
     * 
     * @param fileName the file to validate
     * @return true if the file conforms
     * @throws IOException if reading the file failed
     */
    boolean isValid(String fileName) throws IOException
    {
        boolean valid = false;
        try
        {
            if (log.isDebugEnabled())
            {
                log.debug(String.format("Validating file: %s", fileName));
            }
            if (xmlUsesDTD(fileName))
            {
                try
                {
                    valid = validateAgainstDTD(fileName);
                }
                catch (SAXException e)
                {
                    log.warn(String.format("Error during validation against DTD: %s", e
                            .getMessage()));
                }
            }
            else
            {
                // Validate against schema for schemas not referenced with a
                // DTD.
                try
                {
                    validateAgainstSchema(fileName);
                    valid = true;
                }
                catch (SAXException e)
                {
                    // Log and return false.
                    log.warn(String.format("Error during validation against XSD: %s", e
                            .getMessage()));
                }
            }
        }
        catch (RegistryResourceNotFoundException e)
        {
            log.debug(e.getMessage());
            errorWriter.error(ErrorCodes.SDB_VXML_03.name(),e.getMessage(), fileName,e.getMessage());
        }
        return valid;
    }
    
    /**
     * Test if the xml requires a DTD to validate.
     * <p>
     * Inspects the start of the XML file for a reference to an external DTD. Uses the StAX APIs to allow this to be done
     * without iterating through the entire XML document.
     * 
     * @param fileName the xml file to check for DTD
     * @return true if the file xml references a DTD
     * @throws IOException
     */
    private boolean xmlUsesDTD(String fileName) throws IOException
    {
        boolean usesDTD = false;
        XMLStreamReader streamReader = null;
        InputStream reader = null;
        try
        {
            // Instantiate a new XMLInputFactory
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            inputFactory.setXMLResolver(new XMLResolver()
            {
                @Override
                public Object resolveEntity(String publicID, String systemID, String baseURI,
                        String namespace) throws XMLStreamException
                {
                    return new ByteArrayInputStream(new byte[0]);
                }
            });
            reader = new FileInputStream(fileName);
            // Instantiate a new XMLStreamReader
            streamReader = inputFactory.createXMLStreamReader(reader);
            // Read through the XML document
            while (streamReader.hasNext())
            {
                if (streamReader.getEventType() == XMLStreamConstants.DTD)
                {
                    usesDTD = true;
                    break;
                }
                // Cycle to next event.
                streamReader.next();
            }
        }
        catch (XMLStreamException e)
        {
            log.error(String.format(
                    "Stream exception processing file %s to determine validation method: %s",
                    fileName, e.getMessage()));
            throw new RuntimeException(e);
        }
        finally
        {
            CloseUtils.close(streamReader);
            CloseUtils.close(reader);
            if (streamReader != null)
            {
                try
                {
                    streamReader.close();
                }
                catch (XMLStreamException e)
                {
                    log.error(String.format("Exception closing stream on file %s: %s",
                            fileName, e.getMessage()));
                }
            }
        }
        return usesDTD;
    }

    /**
     * Validates XML file using referenced DTD.
     * 
     * @param fileName the file to validate
     * @return true if the file is valid against the reference DTD. False otherwise.
     * @throws IOException if reading the file fails
     */
    private boolean validateAgainstDTD(String fileName) throws IOException, SAXException
    {
        if (xmlReader == null)
        {
            throw new SAXException("This handler has not been set up with an XMLReader correctly.  Please check the log");
        }
        else
        {
            RegistrySchemaResolver entityResolver = new RegistrySchemaResolver(((ValidateXML)characterisationProcess).getTechnicalRegistry());
            xmlReader.setFeature("http://xml.org/sax/features/validation", true);
            xmlReader.setEntityResolver(entityResolver);
            try (InputStream file = new FileInputStream(fileName))
            {
                InputSource inputSource = new InputSource(file);
                XmlSchemaErrorHandler errorHandler = new XmlSchemaErrorHandler();
                xmlReader.setErrorHandler(errorHandler);
                xmlReader.parse(inputSource);
                if (errorHandler.getErrorCount() > 0)
                {
                    // Not valid. Throw an exception
                    throw new RuntimeException(errorHandler.getValidationErrors());
                }
            }
            return entityResolver.wasDtdFound();
        }

    }
    
    
    /**
     * Validates xml against referenced schema.
     * @param fileName the file to validate
     * @throws SAXException
     * @throws IOException
     */
    private void validateAgainstSchema(String fileName) throws SAXException, IOException
    {
        if (validator == null)
        {
            throw new SAXException("This handler has not been set up with a validator correctly.  Please check the log.");
        }
        else
        {
            try (InputStream file = new FileInputStream(fileName))
            {
                InputSource inputSource = new InputSource(file);
                Source source = new SAXSource(inputSource);
                XmlSchemaErrorHandler errorHandler = new XmlSchemaErrorHandler();
                validator.setErrorHandler(errorHandler);
                validator.validate(source);
                if (errorHandler.getErrorCount() > 0)
                {
                    // Not valid. Throw an exception
                    throw new RuntimeException(errorHandler.getValidationErrors());
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.valmera.sdb.core.tools.characterisation.CharacterisationHandler#processFile(com.valmera.sdb.core.xip.TypeFile, java.lang.String)
     */
    @Override
    public TypeFile processFile(TypeFile fileElement, String fileName)
    {
        boolean isWellFormed = false;
        boolean isValid = false;
        try
        {
            isWellFormed = isWellFormed(fileName);
        }
        catch (Exception e)
        {
            errorWriter.error(ErrorCodes.SDB_VXML_01.name(), "Error validating xml file: "
                    + e.getMessage(), fileName, e.getMessage());
        }

        try
        {
            if (isWellFormed)
            {
                isValid = isValid(fileName);
            }
        }
        catch (Exception e)
        {
            errorWriter.error(ErrorCodes.SDB_VXML_02.name(),
                    "Error validating xml file against external schema or DTD: "
                            + e.getMessage(), fileName, e.getMessage());
        }
        
        // Write out the results to the xip document
        addValidAndWellFormed(fileElement, isValid, isWellFormed, toolID);
        createValidationEvent(fileElement, characterisationProcess.getName(), characterisationProcess.getVersion());

        return fileElement;
    }

    /**
     * Error handler to report errors and warnings
     */
    private static class XmlSchemaErrorHandler implements ErrorHandler
    {
        /**
         * Error handler output goes here
         */
        private Set<String> errors = new HashSet<>();

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException )
         */
        @Override
        public void error(SAXParseException e) throws SAXException
        {
            errors.add(e.getMessage());
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
         */
        @Override
        public void fatalError(SAXParseException e) throws SAXException
        {
            throw e;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
         */
        @Override
        public void warning(SAXParseException e) throws SAXException
        {
            errors.add(e.getMessage());
        }

        /**
         * Get the validation errors found.
         * 
         * @return a string containing all the error text
         */
        public String getValidationErrors()
        {
            StringBuilder sb = new StringBuilder();
            for (String error : errors)
            {
                sb.append(String.format("\r\n%s", error));
            }
            return sb.toString();
        }

        /**
         * Get the number of errors found.
         */
        public int getErrorCount()
        {
            return errors.size();
        }
    }
}
