package com.valmera.sdb.core.tools.characterisation.validation.xml;

import com.valmera.sdb.core.utilities.XIPSchemaResource;

/**
 * Plain {@link org.w3c.dom.ls.LSInput} holding a schema or DTD that {@link RegistrySchemaResolver}
 * read from the technical registry: the same bean as the XIP schema resolver's.
 */
public class SchemaInput extends XIPSchemaResource
{
}
