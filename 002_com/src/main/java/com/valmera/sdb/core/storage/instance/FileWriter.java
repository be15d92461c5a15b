/*
 * Contract for writers that take manifestation files grouped by string key, then expose the
 * written, to-save and to-remove location lists that FileLocationUpdater accepts.
 */
package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;

import java.util.List;
import java.util.Map;

/**
 * Interface for classes that write files to a volume
 * 
 * 
 */
public interface FileWriter {

    boolean writeFiles(Map<String, List<XipManifestationFileHandler.FileToUpdate>> files);

    List<FileLocationOnAdapter> getLocationsToSave();

    List<FileLocationOnAdapter> getLocationsToRemove();

    List<FileLocationOnAdapter> getWrittenFiles();
}
