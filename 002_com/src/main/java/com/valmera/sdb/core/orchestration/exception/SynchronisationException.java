/*
 * Unchecked exception for synchronisation failures, with the four standard message and cause
 * constructors; as a RuntimeException it needs no throws clause.
 */
package com.valmera.sdb.core.orchestration.exception;

public class SynchronisationException extends RuntimeException {

    public SynchronisationException() {
        super();
    }

    public SynchronisationException(String message) {
        super(message);
    }

    public SynchronisationException(Throwable cause) {
        super(cause);
    }

    public SynchronisationException(String message, Throwable cause) {
        super(message, cause);
    }
}
