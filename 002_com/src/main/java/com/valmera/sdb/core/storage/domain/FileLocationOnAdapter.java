/*
 * Unpersisted holder that groups a stored file-set location, a storage volume and a file location
 * so the three can be passed around as one value. It does no checks and keeps exactly what the
 * constructor or setters were given.
 */
package com.valmera.sdb.core.storage.domain;

public class FileLocationOnAdapter {
    private StoredFileSetLocation storedFileSetLocation;
    private StorageVolume volume;
    private FileLocation fileLocation;
    
    public FileLocationOnAdapter(StoredFileSetLocation storedFileSetLocation,
            StorageVolume volume, FileLocation fileLocation) {
        super();
        this.storedFileSetLocation = storedFileSetLocation;
        this.volume = volume;
        this.fileLocation = fileLocation;
    }

    public StoredFileSetLocation getStoredFileSetLocation() {
        return storedFileSetLocation;
    }
    public void setStoredFileSetLocation(StoredFileSetLocation storedFileSetLocation) {
        this.storedFileSetLocation = storedFileSetLocation;
    }
    /**
     * The volume accessors are named for StorageVolume, while the field is called volume.
     */
    public StorageVolume getStorageVolume() {
        return volume;
    }
    public void setStorageVolume(StorageVolume volume) {
        this.volume = volume;
    }
    public FileLocation getFileLocation() {
        return fileLocation;
    }
    public void setFileLocation(FileLocation fileLocation) {
        this.fileLocation = fileLocation;
    }
    
    
}
