package com.valmera.sdb.core.storage.instance.example;

import com.valmera.sdb.core.storage.domain.FileLocation;
import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.domain.StoredFileSetLocation;
import com.valmera.sdb.core.storage.persistence.dao.StoredFileSetLocationDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's storedFileSetLocationDao bean in its plainest form: stored file sets held in memory,
 * one per adapter id and file set id, each holding its file locations. Only the members the
 * adapter bases call (and getAllEntities, which InMemoryFileLocationDao searches).
 */
public class InMemoryStoredFileSetLocationDao implements StoredFileSetLocationDao {

    private final Map<String, StoredFileSetLocation> sets = new LinkedHashMap<String, StoredFileSetLocation>();

    private static String key(String fileSetId, StorageAdapter adapter) {
        return adapter.getId() + "|" + fileSetId;
    }

    @Override
    public StoredFileSetLocation getByFileSetIdIncludingFileLocations(String fileSetId, StorageAdapter adapter) {
        return sets.get(key(fileSetId, adapter));
    }

    /**
     * Also links each of the set's file locations back to the set, as a database reload would.
     */
    @Override
    public StoredFileSetLocation save(StoredFileSetLocation storedFileSetLocation) {
        for (FileLocation fileLocation : storedFileSetLocation.getFileLocations()) {
            fileLocation.getStoredFileSetLocations().add(storedFileSetLocation);
        }
        sets.put(key(storedFileSetLocation.getFileSetId(), storedFileSetLocation.getStorageAdapter()),
                storedFileSetLocation);
        return storedFileSetLocation;
    }

    @Override
    public List<StoredFileSetLocation> getAllEntities() {
        return new ArrayList<StoredFileSetLocation>(sets.values());
    }

    @Override
    public StoredFileSetLocation getById(Integer id) {
        throw new UnsupportedOperationException("not called by the adapter bases");
    }

    @Override
    public StoredFileSetLocation getByFileSetId(String fileSetId, StorageAdapter adapter) {
        throw new UnsupportedOperationException("not called by the adapter bases");
    }

    @Override
    public long getNumberOfFileSetsOnAdapter(Integer adapterId) {
        throw new UnsupportedOperationException("not called by the adapter bases");
    }
}
