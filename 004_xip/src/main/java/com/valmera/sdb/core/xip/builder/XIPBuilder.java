package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeAccession;
import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.TypeManifestation;

/**
 * Consumes the xsd elements to create the xip objects
 * 
 *
 */
public interface XIPBuilder extends SchemaObjectBuilder {

	/**
	 * Add a DU
	 */
	void addDU(final TypeDeliverableUnit du);

	/**
	 * Add a manifestation
	 */
	void addManifestation(final TypeManifestation m);

	/**
	 * Add a file
	 */
	void addFile(final TypeFile f);

	/**
	 * Add all the collections
	 */
	void addCollection(final TypeCollection collection);

	/**
	 * Add all the accumulations
	 */
	void addAccumulation(final TypeAccumulation accumulation);

	/**
	 * Add all the accessions
	 */
	void addAccession(final TypeAccession accession);

	/**
	 * Add a fileset
	 */
	void addIngestedFileSet(final TypeIngestedFileSet ingestedFileSet);

	/**
	 * Get the XIPReference
	 */
	XIPDocumentBuilder.XIPReference getXIPReference();
	

}
