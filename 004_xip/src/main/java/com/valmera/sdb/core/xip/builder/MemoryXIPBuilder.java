package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPValidator;
import com.valmera.sdb.core.xip.ArbitraryContents;
import com.valmera.sdb.core.xip.TypeAccession;
import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.TypeAggregations;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeCollections;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeDeliverableUnits;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.TypeIngestedFileSets;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeRelatedDeliverableUnit;
import com.valmera.sdb.core.xip.XIP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;

import javax.xml.bind.Marshaller;

/**
 * Build an XIP in memory.
 */
class MemoryXIPBuilder implements XIPBuilder, XIPDocumentBuilder.XIPReference {

	/** The document to be filled */
	protected final XIP xip;
	/**
	 * Running total of the sizes of every file in the document, counted at construction and on
	 * each addFile. Files whose size is null add nothing. There is no overflow check.
	 */
	protected long fileSize = 0;

	/**
	 * Constructor creates a top level XIP object
	 */
	public MemoryXIPBuilder() {
		// Only the no-argument constructor creates Aggregations up front. The XIP constructor
		// leaves it as found until ensureAggregations is called.
		this(new XIP());
		xip.setAggregations(new TypeAggregations());
	}

	/**
	 * Constructor for existing xip
	 */
	public MemoryXIPBuilder(XIP xip) {
		this.xip = xip;
		// ensureFiles adds an empty Files element to a supplied XIP that has none, so wrapping a
		// document can change it. Entries without a size are skipped in the total.
		for (TypeFile tf : ensureFiles().getFile()) {
			Long size = tf.getFileSize();
			if (size != null) {
				fileSize += size;
			}
		}
	}

	/**
	 * @return the XIP.Collections element, creating it if absent
	 */
	protected TypeCollections ensureCollections() {
		if (xip.getCollections() == null) {
			xip.setCollections(new TypeCollections());
		}
		return xip.getCollections();
	}

	/**
	 * @return the XIP.DeliverableUnits element, creating it if absent
	 */
	protected TypeDeliverableUnits ensureDeliverableUnits() {
		if (xip.getDeliverableUnits() == null) {
			xip.setDeliverableUnits(new TypeDeliverableUnits());
		}
		return xip.getDeliverableUnits();
	}

	/**
	 * @return the XIP.Files element, creating it if absent
	 */
	protected TypeFiles ensureFiles() {
		if (xip.getFiles() == null) {
			xip.setFiles(new TypeFiles());
		}
		return xip.getFiles();
	}

	/**
	 * @return the XIP.Control element, creating it if absent
	 */
	protected ArbitraryContents ensureControl() {
		if (xip.getControl() == null) {
			xip.setControl(new ArbitraryContents());
		}
		return xip.getControl();
	}

	/**
	 * @return the XIP.IngestedFileSets element, creating it if absent
	 */
	protected TypeIngestedFileSets ensureIngestedFileSets() {
		if (xip.getIngestedFileSets() == null) {
			xip.setIngestedFileSets(new TypeIngestedFileSets());
		}
		return xip.getIngestedFileSets();
	}

	/**
	 * @return the Aggregations element, creating it if absent
	 */
	protected TypeAggregations ensureAggregations() {
		if (xip.getAggregations() == null) {
			xip.setAggregations(new TypeAggregations());
		}
		return xip.getAggregations();
	}

	/**
	 * Add a du (creating the DeliverableUnits container as necessary)
	 * 
	 * @param du
	 *            the deliverable unit
	 */
	public void addDU(final TypeDeliverableUnit du) {
		ensureDeliverableUnits().getDeliverableUnit().add(du);
	}

	/**
	 * Add a manifestation
	 * 
	 * @param manifestation
	 *            the manifestation
	 */
	public void addManifestation(final TypeManifestation manifestation) {
		ensureDeliverableUnits().getManifestation().add(manifestation);
	}

	/**
	 * Add a file
	 * 
	 * @param typeFile
	 *            the file
	 */
	public void addFile(final TypeFile typeFile) {
		ensureFiles().getFile().add(typeFile);
		// A file without a size is still added to the list but is left out of fileSize.
		Long size = typeFile.getFileSize();
		if (size != null) {
			fileSize += size;
		}
	}

	/**
	 * Add a collection (creating a Collections container as necessary)
	 * 
	 * @param collection
	 *            the collection
	 */
	public void addCollection(final TypeCollection collection) {
		ensureCollections().getCollection().add(collection);
	}

	/**
	 * Add an accumulation
	 * 
	 * @param accumulation
	 *            the accumulation
	 */
	public void addAccumulation(final TypeAccumulation accumulation) {
		ensureAggregations().getAccumulation().add(accumulation);
	}

	/**
	 * Add an accession
	 * 
	 * @param accession
	 *            the accession
	 */
	public void addAccession(final TypeAccession accession) {
		ensureAggregations().getAccession().add(accession);
	}

	/**
	 * Add an ingested file set
	 * 
	 * @param ingestedFileSet
	 *            the ingested file set
	 */
	public void addIngestedFileSet(final TypeIngestedFileSet ingestedFileSet) {
		ensureIngestedFileSets().getIngestedFileSet().add(ingestedFileSet);
	}

	/**
	 * This representation is a XIPReference
	 */
	public XIPDocumentBuilder.XIPReference getXIPReference() {
		return this;
	}

	/**
	 * @return the xip
	 */
	public XIP getXIP() {
		return xip;
	}

	/**
	 * Get related DUs
	 */
	public Iterator<TypeRelatedDeliverableUnit> getRelatedDeliverableUnits() {
		// Like every getter below, this goes through an ensure method, so a read alone can add an
		// empty container to the document.
		return ensureDeliverableUnits().getRelatedDeliverableUnit().iterator();
	}

	/**
	 * Get manifestations
	 */
	public Iterator<TypeManifestation> getManifestations() {
		return ensureDeliverableUnits().getManifestation().iterator();
	}

	/**
	 * Get DUs
	 */
	public Iterator<TypeDeliverableUnit> getDeliverableUnits() {
		return ensureDeliverableUnits().getDeliverableUnit().iterator();
	}

	/**
	 * get the parent container
	 */
	@Override
	public TypeDeliverableUnits getTypeDeliverableUnits() {
		return ensureDeliverableUnits();
	}

	/** Get collection */
	public TypeCollections getCollections() {
		return ensureCollections();
	}

	/**
	 * Get ingested file sets
	 */
	public TypeIngestedFileSets getTypeIngestedFileSets() {
		return ensureIngestedFileSets();
	}
	
	public TypeAggregations getAggregations() {
		return ensureAggregations();
	}

	/**
	 * Get controls
	 */
	public ArbitraryContents getControls() {
		return ensureControl();
	}

	/** Get files */
	public TypeFiles getFiles() {
		return ensureFiles();
	}

	/**
	 * Save the xip to a file
	 * 
	 * @param outputFile
	 * @throws Exception
	 */
	public void outputToFile(final File outputFile) throws Exception {
		// Validation reads the written file back by path, so it must come after saving.
		StaxXIPMarshaller.saveToXIP(xip, outputFile);
		XIPValidator.isValid(outputFile.getPath());
	}

	/**
	 * Save the xip to an output stream with no formatting applied
	 * 
	 * @param outputStream
	 * @throws Exception
	 */
	public void outputToOutputStreamNoFormatting(
			final OutputStream outputStream) throws Exception {
		final Marshaller marshaller = StaxXIPMarshaller.getXIPMarshaller();
		// Unlike the other output methods, this writes unindented output and does no validation.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
		marshaller.marshal(xip, outputStream);
		outputStream.flush();
	}

	/**
	 * Save the xip to an output stream
	 * 
	 * @param outputStream
	 * @throws Exception
	 */
	public void outputToOutputStream(final OutputStream outputStream)
			throws Exception {
		final Marshaller marshaller = StaxXIPMarshaller.getXIPMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		// Marshalled into a buffer, so that validation reads what was marshalled whatever the stream.
		final ByteArrayOutputStream marshalled = new ByteArrayOutputStream();
		marshaller.marshal(xip, marshalled);
		XIPValidator.isValid(new ByteArrayInputStream(marshalled.toByteArray()));
		marshalled.writeTo(outputStream);
		outputStream.flush();
	}

}
