package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

import com.valmera.sdb.core.tools.xip.XIP_EMBEDDED_BITSTREAM;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.GenericMetadata;
import com.valmera.sdb.core.xip.TypeBitstreamType;
import com.valmera.sdb.core.xip.TypeEmbeddedBitstream;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/***********************************************************************************************************************
 * Class to transfer embeddedBitstream information from a file element into a list of TypeEmbeddedBitstream elements.
 **********************************************************************************************************************/
public class BitstreamCopyHandler implements StaxXIPHandler<TypeFile> {

	/**
	 * Accumulates across every File node this handler sees, and nothing clears it.
	 */
	private List<TypeEmbeddedBitstream> embeddedBitstreams =
		new ArrayList<TypeEmbeddedBitstream>();

	/**
	 * Next relative reference to hand out. The first file's parent bitstream gets 1, and that
	 * file's embedded bitstreams are shifted to follow it.
	 */
	private long parentRefCounter = 1L;

	@Override
	public Class<TypeFile> getBaseClass() {
		return TypeFile.class;
	}

	@Override
	public String getNodePath() {
		return "XIP/Files/File";
	}

	@Override
	public TypeFile processNode(TypeFile fileElement) throws Exception {
		// Translation must run before the counter update. The update reads the already shifted
		// references, so the next file starts past them. Example: with the counter at 1, embedded
		// refs 1 and 2 become 2 and 3 under parent 1, and the counter moves to 4.
		embeddedBitstreams.addAll(translateFileElement(fileElement));
		parentRefCounter = updateParentRefCounter(fileElement);

		return null;
	}

	// Retrieve the next usable parent reference ID
	private long updateParentRefCounter(TypeFile fileElement) {
		// Starting from the current counter keeps it rising. A file with no embedded bitstreams
		// advances it by exactly one.
		long nextParentRef = parentRefCounter;

		for (TypeEmbeddedBitstream bitstream : fileElement
			.getEmbeddedBitstream())
			nextParentRef =
				Math
					.max(
						nextParentRef,
						bitstream.getEmbeddedBitstreamRelRef().longValue());

		return nextParentRef + 1L;
	}

	// Translate the processed file element into a list of embedded bitstreams
	private List<TypeEmbeddedBitstream>
		translateFileElement(TypeFile fileElement) {
		List<TypeEmbeddedBitstream> embeddedBitstreams =
			new ArrayList<TypeEmbeddedBitstream>();
		TypeEmbeddedBitstream parentBitstream =
			convertFileToEmbeddedBitstream(fileElement);

		// Add the newly converted parent bitstream to the list
		embeddedBitstreams.add(parentBitstream);
		// Retrieve all embedded bitstreams from the parent bitstream and add it
		// to the list
		embeddedBitstreams
			.addAll(updateReferenceNumbers(fileElement.getEmbeddedBitstream()));
		// Set the ref number for the parent bitstream
		parentBitstream.setEmbeddedBitstreamRelRef(parentRefCounter);

		return embeddedBitstreams;
	}

	// Update the reference numbers for the embedded bitstream objects
	private Collection<? extends TypeEmbeddedBitstream> updateReferenceNumbers(
			List<TypeEmbeddedBitstream> embeddedBitstream) {
		// Shifts the file's own list in place and returns that same list, so the file element is
		// changed too. Bitstreams with no parent ref are attached to the file's parent bitstream.
		for (TypeEmbeddedBitstream bitstream : embeddedBitstream) {
			// Update each new reference number
			bitstream.setEmbeddedBitstreamRelRef(bitstream
				.getEmbeddedBitstreamRelRef()
				+ parentRefCounter);

			// Update the parent reference number for this bitstream
			if (bitstream.getParentEmbeddedRelRef() != null)
				bitstream.setParentEmbeddedRelRef(bitstream
					.getParentEmbeddedRelRef()
					+ parentRefCounter);
			else
				bitstream.setParentEmbeddedRelRef(parentRefCounter);
		}
		return embeddedBitstream;
	}

	// Translate the file element into an embedded bitstream
	protected TypeEmbeddedBitstream convertFileToEmbeddedBitstream(
			TypeFile fileElement) {
		TypeEmbeddedBitstream bitstream = new TypeEmbeddedBitstream();

		// A file element carries no status, so we offer NEW status
		bitstream.setStatus(TypeStatus.NEW);

		// Must run before the metadata is copied below. getType strips the type entries from the
		// file's metadata, so they are not carried onto the bitstream.
		TypeBitstreamType fileType = getType(fileElement);
		// May be null when no recognised type entry exists, and then no file name is set either.
		bitstream.setType(fileType);

		// If we're a filestream, get the file path
		if (fileType != null && fileType.equals(TypeBitstreamType.FILE_STREAM))
			bitstream.setFileName(fileElement.getFileName());

		// Copy the file properties onto the bitstream
		bitstream.setFileSize(fileElement.getFileSize());
		bitstream.setFormatDiscrepancies(fileElement.getFormatDiscrepancies());
		bitstream.setIdentificationEvent(fileElement.getIdentificationEvent());
		bitstream
			.setIdentificationStatus(fileElement.getIdentificationStatus());
		bitstream.setLastModifiedDate(fileElement.getLastModifiedDate());
		bitstream.getMetadata().addAll(fileElement.getMetadata());
		bitstream.setValid(fileElement.isValid());
		bitstream.setWellFormed(fileElement.isWellFormed());
		bitstream.getFileProperty().addAll(fileElement.getFileProperty());
		bitstream.getFormatInfo().addAll(fileElement.getFormatInfo());
		bitstream.getPropertyExtractionEvent().addAll(
			fileElement.getPropertyExtractionEvent());
		bitstream.getValidationEvent().addAll(
			fileElement.getValidationEvent());

		return bitstream;
	}

	// Retreive the EmbeddedBitstream type and determine whether the type exists
	// in the element or need to be provided manually
	protected TypeBitstreamType getType(TypeFile fileElement) {
		// Placeholder for the return type
		TypeBitstreamType fileType = null;

		// Get the metadata list from the file element
		List<GenericMetadata> metadataList = fileElement.getMetadata();
		// Placeholder for the entry to be removed
		List<GenericMetadata> elementsToRemove = new ArrayList<GenericMetadata>();

		// Iterate through the metadata elements
		for (GenericMetadata genericMetadata : metadataList) {
			// Extract the element and local name
			Element datum = genericMetadata.getAny();

			// Matched case-insensitively. Every type entry is removed, recognised or not, and the
			// last recognised one decides the type.
			if (datum.getLocalName().equalsIgnoreCase(
				XIP_EMBEDDED_BITSTREAM.TYPE.toString())) {
				// Mark this for removal, as it no longer applies to a file
				// bitstream
				elementsToRemove.add(genericMetadata);

				// Retrieve the content type from the element
				String type = datum.getTextContent();

				// Any other text leaves the type as already found, or null.
				if (type.equalsIgnoreCase("File stream"))
					fileType = TypeBitstreamType.FILE_STREAM;
				else if (type.equalsIgnoreCase("Byte stream"))
					fileType = TypeBitstreamType.BYTE_STREAM;
			}
		}

		// Remove all the elements we no longer need
		metadataList.removeAll(elementsToRemove);

		return fileType;
	}

	// Retrieve the collected list of embedded bitstreams
	public List<TypeEmbeddedBitstream> getEmbeddedBitstreams() {
		// Returns the accumulating list itself, not a copy.
		return embeddedBitstreams;
	}

}
