/*
 * Declares the transactional step that persists a write's outcome: newly written locations,
 * locations to re-save and locations to remove go together in one @Transactional call. A variant
 * also takes stored file set path updates keyed by string.
 */
package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * Interface for updating entries in the file location and stored file set
 * location tables
 * 
 * 
 */
public interface FileLocationUpdater {

    @Transactional
    void saveWrittenFileLocations(List<FileLocationOnAdapter> writtenFileLocations, List<FileLocationOnAdapter> locationsToSave, List<FileLocationOnAdapter> locationsToRemove);

    @Transactional
    void saveWrittenFileLocationsWithStoredFileSetPathUpdates(List<FileLocationOnAdapter> writtenFiles, List<FileLocationOnAdapter> locationsToSave, List<FileLocationOnAdapter> locationsToRemove, Map<String, String> storedFileSetPathUpdates);
}
