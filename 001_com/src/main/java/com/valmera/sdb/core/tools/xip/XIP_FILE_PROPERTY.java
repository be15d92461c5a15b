/*
 * Orders a FileProperty element's children for elementLocation; the node path is
 * "Files/File/FileProperty".
 */
package com.valmera.sdb.core.tools.xip;

public enum XIP_FILE_PROPERTY {
	PROPERTY_REF("PropertyRef"), 
	FILE_PROPERTY_NAME("FilePropertyName"), 
	VALUE("Value"), 
	METADATA("Metadata"), 
	/**
	 * Being last, a new EventRef is placed after the preceding siblings that match earlier names.
	 */
	EVENT_REF("EventRef");

	private final String name;

	private XIP_FILE_PROPERTY(String s) {
		name = s;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public static String getNodeName() {
		return "FileProperty";
	}

	public static String getNodePath() {
		return XIP_FILE.getNodePath() + "/" + XIP_FILE_PROPERTY.getNodeName();
	}
}
