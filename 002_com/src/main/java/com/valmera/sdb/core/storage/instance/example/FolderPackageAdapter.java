/*
 * Fills in PackageAdapterBase's hooks over a folder volume. The base decides which manifestation
 * files to write and hands them to the FolderWriter that getFileWriter creates. After writeFiles,
 * it reads that writer's written, to-save and to-remove lists. A stored file set is one top-level
 * deliverable unit, and its path is its identifier relative to the volume. Read, delete, fixity
 * and stream hooks rebuild files through FolderVolume, as the file adapter does.
 */
package com.valmera.sdb.core.storage.instance.example;

import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.storage.instance.FileWriter;
import com.valmera.sdb.core.storage.instance.PackageAdapterBase;
import com.valmera.sdb.core.storage.instance.PackageContentIdentifierType;
import com.valmera.sdb.core.storage.instance.XipManifestationFileHandler.FileToUpdate;
import com.valmera.sdb.core.storage.service.WriteProgressUpdater;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Example package adapter over a folder volume: one folder per top-level deliverable unit (the
 * stored file set), holding each manifestation file at its manifestation path, e.g.
 * &lt;volume&gt;/du1/docs/a.txt.
 */
public class FolderPackageAdapter extends PackageAdapterBase {

    @Override
    protected FileWriter getFileWriter(WriteProgressUpdater progressUpdater, ErrorWriter errorWriter,
            String errorCode) {
        // A new writer for each call, so its three lists start empty for every write.
        return new FolderWriter(progressUpdater, errorWriter, errorCode);
    }

    @Override
    protected PackageContentIdentifierType getPackageContentIdentifierType() {
        // Makes the base group package content by top-level deliverable unit, so each stored file
        // set holds one unit.
        return PackageContentIdentifierType.TOP_LEVEL_DELIVERABLE_UNIT;
    }

    @Override
    protected File makeStoredFileSetPath(String storedFileSetId) {
        // The set ID itself, relative, so "du1" resolves to <volume>/du1.
        return new File(storedFileSetId);
    }

    @Override
    protected File makeStoredFileSetRelativePath(String identifier) {
        // Same layout as makeStoredFileSetPath: the identifier is the relative folder name.
        return new File(identifier);
    }

    /**
     * Not supported by this example, as for file adapters.
     */
    @Override
    protected AdditionalFileLocation writeAdditionalFile(String deliverableUnitIdentifier,
            SortedMap<Long, String> dates, String fileName, File sourceFile, StorageVolume volume,
            ErrorWriter errorWriter, String errorCode) {
        throw new UnsupportedOperationException(
                "Storage adapter does not support writeAdditionalFile: " + getStorageAdapter().getName());
    }

    @Override
    protected boolean readFile(StorageVolume volume, String fileSetId, String storedFileSetPath, String filePath,
            File destination, ErrorWriter errorWriter, String errorCode) {
        return FolderVolume.copy(FolderVolume.file(volume, storedFileSetPath, filePath), destination,
                errorWriter, errorCode);
    }

    @Override
    protected boolean deleteFile(StorageVolume volume, String fileSetId, String storedFileSetPath, String filePath,
            ErrorWriter errorWriter, String errorCode) {
        return FolderVolume.delete(FolderVolume.file(volume, storedFileSetPath, filePath), errorWriter, errorCode);
    }

    @Override
    protected String calculateFixity(StorageVolume volume, String fileSetId, String storedFileSetPath,
            String filePath, String fixityAlgorithm) {
        return FolderVolume.fixity(FolderVolume.file(volume, storedFileSetPath, filePath), fixityAlgorithm);
    }

    @Override
    protected InputStream getInputStream(StorageVolume volume, String fileSetId, String storedFileSetPath,
            String filePath) {
        return FolderVolume.open(FolderVolume.file(volume, storedFileSetPath, filePath));
    }

    @Override
    public boolean areParametersValid() {
        // As in the file adapter, only an active volume is required.
        return getActiveVolume() != null;
    }

    /**
     * Copies each file the base decided to write to its new location (from the XIP's content, or
     * from where the file is already stored), makes folders for directories, and hands the other
     * entries back as locations to save or remove. Stops at the first failed copy.
     */
    private static class FolderWriter implements FileWriter {

        /**
         * Optional; when null, no progress is reported.
         */
        private final WriteProgressUpdater progressUpdater;
        private final ErrorWriter errorWriter;
        private final String errorCode;
        /**
         * Targets actually written this call, folders included.
         */
        private final List<FileLocationOnAdapter> writtenFiles = new ArrayList<FileLocationOnAdapter>();
        /**
         * Targets whose entries needed no write and are kept as they are.
         */
        private final List<FileLocationOnAdapter> locationsToSave = new ArrayList<FileLocationOnAdapter>();
        /**
         * Earlier locations of every entry seen, whether or not the entry was written.
         */
        private final List<FileLocationOnAdapter> locationsToRemove = new ArrayList<FileLocationOnAdapter>();

        FolderWriter(WriteProgressUpdater progressUpdater, ErrorWriter errorWriter, String errorCode) {
            this.progressUpdater = progressUpdater;
            this.errorWriter = errorWriter;
            this.errorCode = errorCode;
        }

        @Override
        public boolean writeFiles(Map<String, List<FileToUpdate>> files) {
            // Sets are visited in map order and files in list order; after a failure the lists
            // hold only what was reached before it.
            for (List<FileToUpdate> fileSet : files.values()) {
                for (FileToUpdate file : fileSet) {
                    FileLocationOnAdapter target = file.getFileLocationOnAdapter();
                    // Collected before the write check, so entries that need no write still give
                    // up their earlier locations.
                    if (file.getPrevFileLocationOnAdapter() != null) {
                        locationsToRemove.addAll(file.getPrevFileLocationOnAdapter());
                    }
                    // Such entries are not copied, not counted as progress and not listed as
                    // written.
                    if (!file.isFileWriteRequired()) {
                        locationsToSave.add(target);
                        continue;
                    }
                    File targetFile = locate(target);
                    if (file.isDirectory()) {
                        // A folder already in place is accepted, since mkdirs returns false for
                        // one that exists; a plain file at that path fails.
                        if (!targetFile.isDirectory() && !targetFile.mkdirs()) {
                            errorWriter.error(errorCode, "Cannot make folder " + targetFile, null);
                            return false;
                        }
                    } else {
                        // Content comes from the XIP's content path when one is given, otherwise
                        // from where the file is already stored on the adapter.
                        File source = file.getSourcePath() != null
                                ? file.getSourcePath() : locate(file.getSourceFileLocationOnAdapter());
                        if (!FolderVolume.copy(source, targetFile, errorWriter, errorCode)) {
                            return false;
                        }
                    }
                    // Added only after the folder or copy succeeded.
                    writtenFiles.add(target);
                    if (progressUpdater != null) {
                        // One unit of work for each written entry, labelled with the target's file
                        // name.
                        progressUpdater.addWorkDone(1L, targetFile.getName());
                    }
                }
            }
            return true;
        }

        private static File locate(FileLocationOnAdapter location) {
            // Resolves through the location's own volume, which need not be the active one.
            return FolderVolume.file(location.getStorageVolume(), location.getStoredFileSetLocation().getPath(),
                    location.getFileLocation().getFilePath());
        }

        @Override
        public List<FileLocationOnAdapter> getLocationsToSave() {
            // The live list is returned, not a copy.
            return locationsToSave;
        }

        @Override
        public List<FileLocationOnAdapter> getLocationsToRemove() {
            return locationsToRemove;
        }

        @Override
        public List<FileLocationOnAdapter> getWrittenFiles() {
            return writtenFiles;
        }
    }
}
