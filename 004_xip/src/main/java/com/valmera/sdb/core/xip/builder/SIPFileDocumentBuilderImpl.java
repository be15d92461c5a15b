/*
 * File document builder backed by an in-memory MemorySIPBuilder, which each constructor supplies
 * either empty or seeded with an existing XIP. getProtocol and getBuilder rely on that, casting
 * the inherited builder field back to MemorySIPBuilder.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.XIP;
import com.valmera.sdb.core.xip.protocol.Protocol;

/**
 * 
 *
 * Creates the xip documents
 */
public class SIPFileDocumentBuilderImpl extends XIPFileDocumentBuilderImpl
		implements SIPFileDocumentBuilder {

	public SIPFileDocumentBuilderImpl() {
		super(new MemorySIPBuilder());
	}

	public SIPFileDocumentBuilderImpl(final XIP sip) {
		super(new MemorySIPBuilder(sip));
	}


	@Override
	public Protocol getProtocol() {
		return ((MemorySIPBuilder) builder).getProtocol();
	}

	@Override
	public SIPBuilder getBuilder() {
		return (MemorySIPBuilder) builder;
	}

}
