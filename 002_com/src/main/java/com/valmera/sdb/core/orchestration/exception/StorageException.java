/*
 * Checked exception for storage failures that carries at most a message and no cause.
 */
package com.valmera.sdb.core.orchestration.exception;

public class StorageException extends Exception {

    public StorageException() {
        super();
    }

    public StorageException(String message) {
        super(message);
    }


}
