/*
 * Reads an XML metadata file into a DOM tree and appends it to the deliverable unit's metadata
 * list as a GenericMetadata entry. The entry's schema URI is the root element's namespace. If the
 * path is missing or is not a regular file, the unit is returned unchanged. Any read or parse
 * failure is wrapped in EntityNotMappedException.
 */
package com.valmera.sdb.core.xip.builder.mapper.xip.deliverableunit;

import com.valmera.sdb.core.xip.GenericMetadata;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityNotMappedException;

import java.io.File;

import org.dom4j.dom.DOMDocument;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.io.SAXReader;

public class DeliverableUnitMetadataMapper implements
		EntityMapper<TypeDeliverableUnit> {

	private File metadata;
	
	public DeliverableUnitMetadataMapper(File metadata){
		this.metadata=metadata;
	}
	
	@Override
	public TypeDeliverableUnit map(TypeDeliverableUnit entity) {
		if (metadata.exists() && metadata.isFile()) {
			try {
				SAXReader xmlReader = new SAXReader();
				// The DOM factory is needed because the result is cast to DOMDocument, and its
				// root element is stored as a DOM node.
				xmlReader.setDocumentFactory(DOMDocumentFactory.getInstance());
				xmlReader.setIgnoreComments(true);
				// Do not resolve external entities or DTDs from the metadata file
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DOMDocument doc = (DOMDocument) xmlReader.read(metadata);
				GenericMetadata data = new GenericMetadata();
				// A root element with no namespace gives a null schema URI.
				data.setSchemaURI(doc.getDocumentElement().getNamespaceURI());
				data.setAny(doc.getDocumentElement());
				// Each call appends, so mapping the same unit twice adds two metadata entries.
				entity.getMetadata().add(data);
			} catch (Exception e) {
				throw new EntityNotMappedException("Reading metadata file "
						+ metadata, DeliverableUnitMetadataMapper.class, e);
			}
		}
		return entity;
	}	

}
