package com.valmera.sdb.core.tools.characterisation.validation.xml;

import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RegistrySchemaResolver implements LSResourceResolver,
        XMLEntityResolver, EntityResolver
{
	
    private TechnicalRegistry technicalRegistry;
    
    protected Log log = LogFactory.getLog(getClass());
    
    protected boolean dtdFound = false;

    public RegistrySchemaResolver(TechnicalRegistry technicalRegistry)
    {
        this.technicalRegistry = technicalRegistry;
    }
    
    @Override
    public LSInput resolveResource(String type, String namespaceURI,
            String publicId, String systemId, String baseURI)
    {
        LSInput resource = null;
        if (type.equals("http://www.w3.org/2001/XMLSchema")){
            resource = getSchema(namespaceURI, publicId, systemId, baseURI);
        }
        else if (type.equals("http://www.w3.org/TR/REC-xml")){
            resource = getDTD(namespaceURI, publicId, systemId, baseURI);
        }
        else {
            log.debug("Unknown schema type referenced in xml file");
            throw new RegistryResourceNotFoundException(
                "Unknown schema type referenced in xml file: " + type);
        }
        return resource;
    }
    
    /**
     * Gets a schema from the technical registry.
     * @param namespaceURI used together with systemId to look up the schema
     * @param publicId ignored
     * @param systemId used together with namespaceURI to look up the schema
     * @param baseURI ignored
     * @return a LSInput object containing the schema data
     */
    private LSInput getSchema(String namespaceURI, String publicId,
            String systemId, String baseURI)
    {
        LSInput schema = new SchemaInput();
        if (namespaceURI == null)
        {
            log.debug("Null namespace");
            namespaceURI = "";
        }
        if (systemId == null)
        {
            log.debug("Null system ID");
            systemId = "";
        }
        try
        {
            schema.setStringData(new String(technicalRegistry.getSchema(namespaceURI,
                systemId), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            log
                    .error(String
                            .format(
                                    "Error setting resource string data for schema with namespace URI '%s' and system ID '%s': %s",
                                    namespaceURI, systemId, e.getMessage()));
        }
        return schema;
    }
    
    /**
     * Gets a DTD from the technical registry.
     * @param namespaceURI ignored because DTDs don't know about namespaces
     * @param publicId used together with systemId to look up the DTD
     * @param systemId used together with publicId to look up the DTD
     * @param baseURI set on the returned input
     * @return a LSInput object containing the DTD data
     */
    private LSInput getDTD(String namespaceURI, String publicId,
            String systemId, String baseURI)
    {
        LSInput dtd = new SchemaInput();
        dtd.setBaseURI(baseURI);
        dtd.setPublicId(publicId);
        dtd.setSystemId(systemId);
        if (publicId == null)
        {
            log.debug("Null public ID");
            publicId = "";
        }
        if (systemId == null)
        {
            log.debug("Null system ID");
            systemId = "";
        }
        InputStream is = new ByteArrayInputStream(technicalRegistry.getDTD(publicId,
            systemId));
        dtd.setByteStream(is);
        return dtd;
    }
    
    /**
     * Resolves the source of an entity from the technical registry and records
     * that a DTD was referenced.
     * @param publicId used together with systemId to look up the entity source
     * @param systemId used together with publicId to look up the entity source
     * @return an InputSource object containing the source of the entity.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException, IOException
    {
    	dtdFound = true;
        InputSource dtd = new InputSource();
        dtd.setPublicId(publicId);
        dtd.setSystemId(systemId);
        if (publicId == null)
        {
            log.debug("Null public ID");
            publicId = "";
        }
        if (systemId == null)
        {
            log.debug("Null system ID");
            systemId = "";
        }
        InputStream is = new ByteArrayInputStream(technicalRegistry.getDTD(publicId,
            systemId));
        dtd.setByteStream(is);
        return dtd;
    }
    
    public XMLInputSource resolveEntity(XMLResourceIdentifier resourceIdentifier)
            throws XNIException, IOException
    {
        XMLInputSource source = new XMLInputSource(resourceIdentifier);
        String publicId = (resourceIdentifier.getPublicId() != null) ? resourceIdentifier
                .getPublicId()
                : "";
        String systemId = (resourceIdentifier.getLiteralSystemId() != null) ? resourceIdentifier
                .getLiteralSystemId()
                : "";
        InputStream is = new ByteArrayInputStream(technicalRegistry.getDTD(publicId,
            systemId));
        source.setByteStream(is);
        return source;
    }
    
    /**
     * Checks whether the parsed document referenced a DTD.
     * @return true if an entity was resolved through {@link #resolveEntity(String, String)}
     */
    public boolean wasDtdFound() {
    	return dtdFound;
    }
}
