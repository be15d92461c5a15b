/*
 * Combines XIP building with access to a protocol file and adds no members of its own.
 */
package com.valmera.sdb.core.xip.builder;

public interface SIPBuilder extends XIPBuilder, HasProtocolFile {
	

}
