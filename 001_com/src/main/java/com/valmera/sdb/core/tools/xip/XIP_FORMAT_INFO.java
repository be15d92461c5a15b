/*
 * Orders a FormatInfo element's children for elementLocation; the node path is
 * "Files/File/FormatInfo".
 */
package com.valmera.sdb.core.tools.xip;

public enum XIP_FORMAT_INFO {
	FORMAT_PUID("FormatPUID"), 
	FORMAT_NAME("FormatName"), 
	FORMAT_VERSION("FormatVersion"), 
	/**
	 * The same tag appears in XIP_FILE, and the elementType code picks which enum, and so which
	 * index, applies.
	 */
	VALID("Valid"), 
	WARNING("Warning");

	private final String name;

	private XIP_FORMAT_INFO(String s) {
		name = s;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public static String getNodeName() {
		return "FormatInfo";
	}

	public static String getNodePath() {
		return XIP_FILE.getNodePath() + "/" + XIP_FORMAT_INFO.getNodeName();
	}
}
