package com.valmera.sdb.core.search.exception;

/**
 * Exception class to indicate that an error has occurred whilst deleting data from the index
 * 
 */
public class IndexDeleteException extends IndexWriteException {

    private static final String INDEX_DELETE_ERROR_MESSAGE = "An error has occurred whilst deleting data from index - %s";

    /**
     * Create a new {@code IndexDeleteException} without a message
     */
    public IndexDeleteException() {
        super();
    }

    /**
     * Create a new {@code IndexDeleteException} with a message string
     */
    public IndexDeleteException(String message) {
        // A null message is formatted as the text "null" inside the template.
        this(message, null);
    }

    /**
     * Create a new {@code IndexDeleteException} with a message string and a root cause exception
     */
    public IndexDeleteException(String message, Throwable cause) {
        // The text is formatted here and then again by the IndexWriteException constructor, so the
        // final message carries the delete prefix inside the indexing prefix.
        super(String.format(INDEX_DELETE_ERROR_MESSAGE, message), cause);
    }

    /**
     * Create a new {@code IndexDeleteException} with a root cause exception
     */
    public IndexDeleteException(Throwable cause) {
        // Cause-only construction skips the template, so the message is the cause's own
        // description.
        super(cause);
    }

}
