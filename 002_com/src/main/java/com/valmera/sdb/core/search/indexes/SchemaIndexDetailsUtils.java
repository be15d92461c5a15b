package com.valmera.sdb.core.search.indexes;

import java.net.URI;
import java.net.URISyntaxException;

public class SchemaIndexDetailsUtils {
	
	static final String INVALID_SCHEMA_NAME_ERROR_MESSAGE = "Invalid schema name, '%s'; this should conform to standard namespace URI formatting - e.g.'http://www.w3.org/1999/xhtml'";
    private static final String BEAN_NAME_BASE = "SchemaIndexDetails";

	/**
     * Get the bean name to use for an index details instance, given the name of the schema
     * @param schemaName the schema name, in namespace URI form
     * @return the lower case bean name
     * @throws URISyntaxException if the schema name is not a valid URI
     */
    public static String getBeanName(String schemaName) throws URISyntaxException
    {
    	// Malformed names throw URISyntaxException here, before any bean name is built.
    	URI schemaUriRepresentation = new URI(schemaName);
    	StringBuilder beanNameBuilder = new StringBuilder();
    	if(schemaUriRepresentation.getScheme() != null)
    	{
    		if(schemaUriRepresentation.getHost() != null)
    		{
    			beanNameBuilder.append(schemaUriRepresentation.getHost().replaceAll("\\.", ""));
    		}
    		if(schemaUriRepresentation.getPath() != null)
    		{
    			beanNameBuilder.append(schemaUriRepresentation.getPath().replaceAll("/", "").replaceAll("#", ""));
    		}
    		// Opaque URIs such as "urn:a.b" have no host or path, so the scheme-specific part is
    		// used instead, giving "ab".
    		if(beanNameBuilder.length() == 0)
    		{
    			beanNameBuilder.append(schemaUriRepresentation.getSchemeSpecificPart().replaceAll("\\.", "").replaceAll("/", "").replaceAll(":", "").replaceAll("\\+", ""));
    		}
    	}
    	// A name with no scheme, or one that reduces to nothing, is rejected.
    	if(beanNameBuilder.length()==0)
    	{
    		throw new IllegalArgumentException(String.format(INVALID_SCHEMA_NAME_ERROR_MESSAGE, schemaName));
    	}
    	beanNameBuilder.append(BEAN_NAME_BASE);
        // The whole name, suffix included, is lower-cased.
        return beanNameBuilder.toString().toLowerCase();
    }


}
