package com.valmera.sdb.core.storage.domain;

/**
 * Enum class that represents each of the different storage modes.
 */
public enum StorageAdapterMode {
    /** Offline mode. The storage is unavailable */
    OFF_LINE("access.mode.unavailable"),
    /** Write only mode. The adapter can only write */
    WRITE_ONLY("access.mode.writeonly"),
    /** Read only mode. The adapter can only read */
    READ_ONLY("access.mode.readonly"),
    /** Read and write mode. The adapter can write and read */
    READ_AND_WRITE("access.mode.readwrite");

    /**
     * Resource bundle key for the mode's display text.
     */
    private String messageKey;

    /**
     * Constructor. Sets up the message key for the message in the resource
     * bundle.
     *
     * @param message The resource key for the message
     */
    StorageAdapterMode(String message) {
        this.messageKey = message;
    }

    /**
     * @return the messageKey
     */
    public String getMessageKey() {
        return messageKey;
    }

    /**
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns the message key, not the constant name. Anything that must round-trip, such as
        // the ADAPTER_MODE column, relies on name() and valueOf instead.
        return getMessageKey();
    }
}
