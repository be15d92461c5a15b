/*
 * Holds the fixed element paths of the XIP node types that the streaming helpers match. Each path
 * exists both as a slash-separated string and as an array of its segments.
 */
package com.valmera.sdb.core.utilities.staxxiphandler;

/**
 * Constants used by (@Link StaxXIPHelper).
 */
public final class StaxXIPConstants {

	// Constants
	public static final String DELIVERABLE_UNIT_XPATH = "XIP/DeliverableUnits/DeliverableUnit";
	public static final String FILE_XPATH = "XIP/Files/File";
	public static final String MANIFESTATION_XPATH = "XIP/DeliverableUnits/Manifestation";
	public static final String ACCESSION_XPATH = "XIP/Aggregations/Accession";
	public static final String ACCUMULATION_XPATH = "XIP/Aggregations/Accumulation";
	public static final String COLLECTION_XPATH = "XIP/Collections/Collection";
	public static final String INGESTED_FILE_SET_XPATH = "XIP/IngestedFileSets/IngestedFileSet";

	/**
	 * Splitting on slash gives the path segments, e.g. "XIP/Files/File" becomes {"XIP", "Files",
	 * "File"}. MultiNodeStaxXIPHelper hands these arrays to its element stack to test the current
	 * position.
	 */
	public static final String[] DELIVERABLE_UNIT_XPATH_ARRAY = DELIVERABLE_UNIT_XPATH.split("/");
	public static final String[] FILE_XPATH_ARRAY = FILE_XPATH.split("/");
	public static final String[] MANIFESTATION_XPATH_ARRAY = MANIFESTATION_XPATH.split("/");
	public static final String[] ACCESSION_XPATH_ARRAY = ACCESSION_XPATH.split("/");
	public static final String[] ACCUMULATION_XPATH_ARRAY = ACCUMULATION_XPATH.split("/");
	public static final String[] COLLECTION_XPATH_ARRAY = COLLECTION_XPATH.split("/");
	public static final String[] INGESTED_FILE_SET_XPATH_ARRAY = INGESTED_FILE_SET_XPATH.split("/");

	/**
	 * Throwing here stops instances even through reflection; the class only holds constants.
	 */
	private StaxXIPConstants() {
		throw new UnsupportedOperationException();
	}

}
