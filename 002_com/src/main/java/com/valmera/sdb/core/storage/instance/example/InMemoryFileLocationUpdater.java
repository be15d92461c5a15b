/*
 * Applies one round of location changes from the adapter bases in a fixed order. First, each
 * location to remove is deleted through the file location DAO. Then each written location and each
 * location to save is added to its stored file set, and that set is saved. Both DAOs must be set
 * before the first call.
 */
package com.valmera.sdb.core.storage.instance.example;

import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.instance.FileLocationUpdater;
import com.valmera.sdb.core.storage.persistence.dao.FileLocationDao;
import com.valmera.sdb.core.storage.persistence.dao.StoredFileSetLocationDao;

import java.util.List;
import java.util.Map;

/**
 * The host's fileLocationUpdater bean in its plainest form, over the two in-memory DAOs: removed
 * locations are deleted, then written and changed ones are put in their sets and the sets saved.
 */
public class InMemoryFileLocationUpdater implements FileLocationUpdater {

    private FileLocationDao fileLocationDao;
    private StoredFileSetLocationDao storedFileSetLocationDao;

    public void setFileLocationDao(FileLocationDao fileLocationDao) {
        this.fileLocationDao = fileLocationDao;
    }

    public void setStoredFileSetLocationDao(StoredFileSetLocationDao storedFileSetLocationDao) {
        this.storedFileSetLocationDao = storedFileSetLocationDao;
    }

    @Override
    public void saveWrittenFileLocations(List<FileLocationOnAdapter> writtenFileLocations,
            List<FileLocationOnAdapter> locationsToSave, List<FileLocationOnAdapter> locationsToRemove) {
        // Removals run first, so the saves below are applied after all deletions.
        for (FileLocationOnAdapter location : locationsToRemove) {
            fileLocationDao.delete(location.getFileLocation());
        }
        save(writtenFileLocations);
        save(locationsToSave);
    }

    private void save(List<FileLocationOnAdapter> locations) {
        for (FileLocationOnAdapter location : locations) {
            // The location is added with no duplicate check, so a collection that allows
            // duplicates lists a location twice if it is saved twice. The set is also saved once
            // per location, so a set that gains three locations is saved three times.
            location.getStoredFileSetLocation().getFileLocations().add(location.getFileLocation());
            storedFileSetLocationDao.save(location.getStoredFileSetLocation());
        }
    }

    @Override
    public void saveWrittenFileLocationsWithStoredFileSetPathUpdates(List<FileLocationOnAdapter> writtenFiles,
            List<FileLocationOnAdapter> locationsToSave, List<FileLocationOnAdapter> locationsToRemove,
            Map<String, String> storedFileSetPathUpdates) {
        // Only the three-list form is supported; a call that carries path updates throws.
        throw new UnsupportedOperationException("not called by the adapter bases");
    }
}
