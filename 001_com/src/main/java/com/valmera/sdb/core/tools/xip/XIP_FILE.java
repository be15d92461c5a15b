/*
 * Names the children of a File element in the order XIPFileUtilities.elementLocation expects, so a
 * child's index here fixes where it is inserted among existing siblings.
 */
package com.valmera.sdb.core.tools.xip;

public enum XIP_FILE {
	FILE_REF("FileRef"), 
	/**
	 * The constant name drops the Ref suffix, but lookups use the string, so the matched tag is
	 * IngestedFileSetRef.
	 */
	INGESTED_FILE_SET("IngestedFileSetRef"), 
	FILE_REL_REF("FileRelRef"), 
	FILE_NAME("FileName"),
	EXTANT("Extant"), 
	DIRECTORY("Directory"), 
	METADATA("Metadata"), 
	FILE_SIZE("FileSize"), 
	LAST_MODIFIED_DATE("LastModifiedDate"), 
	FIXITY_INFO("FixityInfo"),
	FORMAT_INFO("FormatInfo"), 
	IDENTIFICATION_STATUS("IdentificationStatus"), 
	FORMAT_DISCREPANCIES("FormatDiscrepancies"), 
	IDENTIFICATION_EVENT("IdentificationEvent"), 
	VALIDATION_TOOL("ValidationTool"),
	VALID("Valid"), 
	WELL_FORMED("Well-formed"), 
	VALIDATION_EVENT("ValidationEvent"), 
	FILE_PROPERTY("FileProperty"), 
	PROPERTY_EXTRACTION_EVENT("PropertyExtractionEvent"),
	EMBEDDED_BITSTREAM("EmbeddedBitstream"), 
	WORKING_PATH("WorkingPath");

	private final String name;

	private XIP_FILE(String s) {
		name = s;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public static String getNodeName() {
		return "File";
	}

	/**
	 * The other node paths build on this one, e.g. "Files/File/FormatInfo".
	 */
	public static String getNodePath() {
		return "Files/" + getNodeName();
	}
}
