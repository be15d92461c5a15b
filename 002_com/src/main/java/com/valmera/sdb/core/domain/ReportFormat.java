/*
 * Enumerates report output formats, each paired with a lowercase string, and keeps a static table
 * from those strings back to constants.
 */
package com.valmera.sdb.core.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ReportFormat {
	CSV("csv"),
	PDF("pdf"),
	XML("xml");

	private final String value;
	private static final Map<String, ReportFormat> lookup = new HashMap<String, ReportFormat>();

	static {
		for (ReportFormat s : EnumSet.allOf(ReportFormat.class))
			lookup.put(s.toString(), s);
	}

	/**
	 * The match is exact and case-sensitive against the lowercase values; any other string, or
	 * null, gives null.
	 */
	public static ReportFormat get(String value) {
		return lookup.get(value);
	}

	private ReportFormat(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
	
}
