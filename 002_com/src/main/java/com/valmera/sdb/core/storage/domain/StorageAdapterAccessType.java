package com.valmera.sdb.core.storage.domain;

/**
 * How readily an adapter's files can be accessed. StorageAdapter persists it by ordinal, so new
 * constants must be added after the existing ones.
 */
public enum StorageAdapterAccessType {
    /** The default priority of a new adapter */
    NEAR_LINE
}
