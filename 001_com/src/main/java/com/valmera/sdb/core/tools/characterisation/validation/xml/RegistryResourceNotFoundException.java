/*
 * Unchecked exception that RegistrySchemaResolver throws when a resource request names a schema
 * type other than XML Schema or a DTD.
 */
package com.valmera.sdb.core.tools.characterisation.validation.xml;

@SuppressWarnings("serial")
public class RegistryResourceNotFoundException extends RuntimeException {

    public RegistryResourceNotFoundException (String message)
    {
        super(message);
    }
}
