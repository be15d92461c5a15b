/*
 * Lists the child element names of an EmbeddedBitstream element in the order
 * XIPFileUtilities.elementLocation uses to place new children, matching each constant's toString
 * text case-insensitively.
 */
package com.valmera.sdb.core.tools.xip;

public enum XIP_EMBEDDED_BITSTREAM {
	/**
	 * Reordering these constants changes where new children are inserted, because the position
	 * index comes from declaration order.
	 */
	EMBEDDED_BITSTREAM_REL_REF("EmbeddedBitstreamRelRef"), 
	PARENT_EMBEDDED_REL_REF("ParentEmbeddedRelRef"), 
	TYPE("Type"), 
	FILE_NAME("FileName"),
	METADATA("Metadata"), 
	FILE_SIZE("FileSize"), 
	LAST_MODIFIED_DATE("LastModifiedDate"), 
	FORMAT_INFO("FormatInfo"),
	IDENTIFICATION_STATUS("IdentificationStatus"), 
	FORMAT_DISCREPANCIES("FormatDiscrepancies"), 
	IDENTIFICATION_EVENT("IdentificationEvent"), 
	VALID("Valid"),
	WELL_FORMED("Well-formed"), 
	VALIDATION_EVENT("ValidationEvent"), 
	FILE_PROPERTY("FileProperty"), 
	PROPERTY_EXTRACTION_EVENT("PropertyExtractionEvent");

	private final String name;

	private XIP_EMBEDDED_BITSTREAM(String s) {
		name = s;
	}

	/**
	 * Returns the XML tag text that lookups compare against.
	 */
	@Override
	public String toString() {
		return this.name;
	}

	public static String getNodeName() {
		return "EmbeddedBitstream";
	}

	/**
	 * Yields "Files/File/EmbeddedBitstream".
	 */
	public static String getNodePath() {
		return XIP_FILE.getNodePath() + "/" + XIP_EMBEDDED_BITSTREAM.getNodeName();
	}

	public static String getFilestreamTypeName() {
		return "File stream";
	}
	
	public static String getBytestreamTypeName() {
		return "Byte stream";
	}
}
