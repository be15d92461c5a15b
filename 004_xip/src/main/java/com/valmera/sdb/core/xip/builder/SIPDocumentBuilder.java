package com.valmera.sdb.core.xip.builder;

/**
 * 
 * Consumes the xsd elements to create the xip objects
 * 
 *
 */
public interface SIPDocumentBuilder extends XIPDocumentBuilder, HasProtocolFile {

}
