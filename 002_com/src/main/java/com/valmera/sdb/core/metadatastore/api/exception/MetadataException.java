/*
 * Base metadata exception that adds no state of its own and only passes an optional message up to
 * ParseEndException.
 */
package com.valmera.sdb.core.metadatastore.api.exception;

import com.valmera.sdb.core.utilities.ParseEndException;

public class MetadataException extends ParseEndException {

    public MetadataException() {
        super();
    }

    public MetadataException(String message) {
        super(message);
    }

}
