package com.valmera.sdb.core.tools.characterisation.validation.xml;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * Plain {@link LSInput} holding a schema or DTD that {@link RegistrySchemaResolver} read from the
 * technical registry.
 */
public class SchemaInput implements LSInput
{
    private String baseURI;
    private String publicId;
    private String systemId;
    private InputStream byteStream;
    private boolean certifiedText;
    private Reader characterStream;
    private String encoding;
    private String stringData;

    public String getBaseURI()
    {
        return baseURI;
    }

    public void setBaseURI(String baseURI)
    {
        this.baseURI = baseURI;
    }

    public String getPublicId()
    {
        return publicId;
    }

    public void setPublicId(String publicId)
    {
        this.publicId = publicId;
    }

    public String getSystemId()
    {
        return systemId;
    }

    public void setSystemId(String systemId)
    {
        this.systemId = systemId;
    }

    public InputStream getByteStream()
    {
        return byteStream;
    }

    public void setByteStream(InputStream byteStream)
    {
        this.byteStream = byteStream;
    }

    public boolean getCertifiedText()
    {
        return certifiedText;
    }

    public void setCertifiedText(boolean certifiedText)
    {
        this.certifiedText = certifiedText;
    }

    public Reader getCharacterStream()
    {
        return characterStream;
    }

    public void setCharacterStream(Reader characterStream)
    {
        this.characterStream = characterStream;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public String getStringData()
    {
        return stringData;
    }

    public void setStringData(String stringData)
    {
        this.stringData = stringData;
    }
}
