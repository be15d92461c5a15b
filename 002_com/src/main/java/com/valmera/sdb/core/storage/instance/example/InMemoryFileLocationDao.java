package com.valmera.sdb.core.storage.instance.example;

import com.valmera.sdb.core.storage.domain.FileLocation;
import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.domain.StorageMedia;
import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.storage.domain.StoredFileSetLocation;
import com.valmera.sdb.core.storage.persistence.dao.FileLocationDao;
import com.valmera.sdb.core.storage.persistence.dao.StoredFileSetLocationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The host's fileLocationDao bean in its plainest form: file locations are found through the
 * stored file sets of the storedFileSetLocationDao (they live in the sets' collections). Only the
 * members the adapter bases call.
 */
public class InMemoryFileLocationDao implements FileLocationDao {

    private StoredFileSetLocationDao storedFileSetLocationDao;

    public void setStoredFileSetLocationDao(StoredFileSetLocationDao storedFileSetLocationDao) {
        this.storedFileSetLocationDao = storedFileSetLocationDao;
    }

    /**
     * Every location of the ref in the adapter's sets, each with the adapter's volume of the set's
     * volume id.
     */
    @Override
    public List<FileLocationOnAdapter> getFileLocationsOnAdapter(StorageAdapter sa, String fileRef) {
        List<FileLocationOnAdapter> found = new ArrayList<FileLocationOnAdapter>();
        for (StoredFileSetLocation set : storedFileSetLocationDao.getAllEntities()) {
            if (!sa.equals(set.getStorageAdapter())) {
                continue;
            }
            for (FileLocation fileLocation : set.getFileLocations()) {
                if (fileLocation.getFileRef().equals(fileRef)) {
                    found.add(new FileLocationOnAdapter(set, volume(sa, set.getVolumeId()), fileLocation));
                }
            }
        }
        return found;
    }

    private static StorageVolume volume(StorageAdapter sa, Integer volumeId) {
        for (StorageVolume volume : sa.getStorageVolumes()) {
            if (Objects.equals(volume.getId(), volumeId)) {
                return volume;
            }
        }
        return null;
    }

    /**
     * The first location of the ref on the adapter, or null.
     */
    @Override
    public FileLocationOnAdapter getFileLocationOnAdapter(StorageAdapter sa, String fileRef) {
        List<FileLocationOnAdapter> found = getFileLocationsOnAdapter(sa, fileRef);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * In memory the set's locations are always loaded, so this is getFileLocationOnAdapter.
     */
    @Override
    public FileLocationOnAdapter getFileLocationOnAdapterWithAllFileLocationsForStoredFileSet(StorageAdapter sa,
            String fileRef) {
        return getFileLocationOnAdapter(sa, fileRef);
    }

    /**
     * The first location of the ref on any adapter, or null.
     */
    @Override
    public FileLocation getByFileRef(String fileRef) {
        for (StoredFileSetLocation set : storedFileSetLocationDao.getAllEntities()) {
            for (FileLocation fileLocation : set.getFileLocations()) {
                if (fileLocation.getFileRef().equals(fileRef)) {
                    return fileLocation;
                }
            }
        }
        return null;
    }

    /**
     * Nothing to do: the location is held by its sets.
     */
    @Override
    public FileLocation save(FileLocation fileLocation) {
        return fileLocation;
    }

    /**
     * Takes the location out of every set.
     */
    @Override
    public Boolean delete(FileLocation fileLocation) {
        for (StoredFileSetLocation set : storedFileSetLocationDao.getAllEntities()) {
            set.getFileLocations().remove(fileLocation);
        }
        fileLocation.getStoredFileSetLocations().clear();
        return true;
    }

    @Override
    public FileLocation getById(Integer fileId) {
        throw new UnsupportedOperationException("not called by the adapter bases");
    }

    @Override
    public List<FileLocation> getFileLocationsOnMedia(StorageMedia storageMedia) {
        throw new UnsupportedOperationException("not called by the adapter bases");
    }

    @Override
    public List<FileLocation> getFileLocations(StoredFileSetLocation sfsl) {
        throw new UnsupportedOperationException("not called by the adapter bases");
    }
}
