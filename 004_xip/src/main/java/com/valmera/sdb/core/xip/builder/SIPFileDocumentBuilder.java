/*
 * Adds access to the SIPBuilder behind a file-driven SIP document builder.
 */
package com.valmera.sdb.core.xip.builder;

public interface SIPFileDocumentBuilder extends SIPDocumentBuilder,
		XIPFileDocumentBuilder {
	SIPBuilder getBuilder();

}
