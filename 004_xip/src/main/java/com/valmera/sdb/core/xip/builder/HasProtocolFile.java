package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.protocol.Protocol;

/**
 * Provides a mechanism to extract the information for the protocol file from the builders that are
 * able to support the construction of the protocol document.
 */
public interface HasProtocolFile {
    /**
     * Derives the protocol summary from the document built so far.
     */
    public Protocol getProtocol();
}
