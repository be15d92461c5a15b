package com.valmera.sdb.core.storage.instance;

/**
 * Interface for custom adapters to implement
 * 
 * 
 */
public interface CustomAdapter extends StoragePropertyAware {

}
