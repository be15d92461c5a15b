/*
 * Writes a XIP package onto the adapter's active volume in four steps. Two StAX passes over the
 * XIP file first collect the file entries by reference and then the files to update, grouped by
 * file set as directed by the manifestation hierarchy. A planning pass then decides, for each
 * file, whether to copy it from the package, reuse an existing stored copy or only change the
 * status of existing locations. Finally a subclass-supplied FileWriter writes the planned files,
 * after which the written locations are either saved or deleted again. Stored file set locations
 * are looked up or created once per file set per write and shared by every file in that set.
 */
package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.FileLocation;
import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.storage.domain.StoredFileSetLocation;
import com.valmera.sdb.core.storage.instance.WriteFileAction.WriteFileResult;
import com.valmera.sdb.core.storage.instance.XipManifestationFileHandler.FileToUpdate;
import com.valmera.sdb.core.storage.service.WriteProgressUpdater;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPFileParser;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class PackageAdapterBase extends VolumeAdapterBase {

    /**
     * Returning null makes write return false before anything is written. The writer's written
     * files, locations to save and locations to remove are read back by completePackage after
     * writeFiles returns.
     */
    protected abstract FileWriter getFileWriter(WriteProgressUpdater progressUpdater,
            ErrorWriter errorWriter,
            String errorCode);

    /**
     * Passed to the manifestation handler's constructor for the second parse of the XIP file.
     */
    protected abstract PackageContentIdentifierType getPackageContentIdentifierType();

    /**
     * Used only when a file set has no stored location on this adapter yet, to give the new stored
     * file set its path.
     */
    protected abstract File makeStoredFileSetPath(String storedFileSetId);

    /**
     * Maps a manifestation file path to the relative directory inside a stored file set. It is
     * compared against the parent directory of existing locations, and it becomes the parent of
     * each new location's path.
     */
    protected abstract File makeStoredFileSetRelativePath(String identifier);

    /**
     * Always true here, because write feeds the supplied hierarchy into the manifestation handler.
     */
    @Override
    public boolean writeUsesManifestationHierarchy() {
        return true;
    }

    @Override
    public boolean write(File xipFile,
            ManifestationHierarchy hierarchy,
            File rootDir,
            WriteProgressUpdater progressUpdater,
            ErrorWriter errorWriter,
            String errorCode) {

        boolean success = true;

        // New locations are created on this volume, so a write cannot proceed without one.
        StorageVolume activeVolume = getActiveVolume();
        if (activeVolume == null) {
            errorWriter.error(errorCode, "Adapter write error: file adapter has no active volume", null);
            return false;
        }

        // step 1: 
        //      parse files section of the xip file looking for intellectual entities
        XipFileHandler xipFileHandler = new XipFileHandler();
        success = StaxXIPFileParser.parse(xipFile, xipFileHandler, errorWriter, errorCode, "Adapter write error");
        if (!success) {
            return false;
        }
        // Keyed by file reference and looked up for every FileToUpdate during planning; a
        // reference missing from the files section yields a null TypeFile passed to
        // determineAction.
        Map<String, TypeFile> fileMap = xipFileHandler.getFiles();

        // step 2: 
        //      parse manifestation section of the xip file looking for files
        //      and intellectual entities/representations as dictated by tree param
        XipManifestationFileHandler manifestationFileHandler =
                new XipManifestationFileHandler(this.getPackageContentIdentifierType());
        // The hierarchy, error code and error writer must be set before the second parse runs.
        manifestationFileHandler.setManifestationHierarchy(hierarchy);
        manifestationFileHandler.setErrorCode(errorCode);
        manifestationFileHandler.setErrorWriter(errorWriter);


        success = StaxXIPFileParser.parse(xipFile, manifestationFileHandler, errorWriter, errorCode, "Adapter write error");
        // Both results are checked because the handler keeps its own failure flag, which can be
        // false even when the parse itself succeeded.
        if (!success || !manifestationFileHandler.isSuccess()) {
            return false;
        }

        // step 3: 
        // iterate through files to be updated and find which files to write, or if already exists collect fileLocations to be made

        Map<String, Set<FileToUpdate>> filesToUpdate = manifestationFileHandler.getFilesToUpdate();
        // list of files to write by fileSet
        Map<String, List<FileToUpdate>> filesToWrite = findFilesToWrite(filesToUpdate, fileMap, rootDir, activeVolume, errorWriter, errorCode);
        if (filesToWrite == null) {
            return false;
        }

        // step 4: 
        //      do the actual writing of the files, then save the written locations or roll them back
        FileWriter fileWriter = getFileWriter(progressUpdater, errorWriter, errorCode);
        if (fileWriter == null) {
            return false;
        }
        // writeFiles runs first, as an argument, and its boolean then decides whether
        // completePackage saves or rolls back.
        success = this.completePackage(fileWriter, fileWriter.writeFiles(filesToWrite), errorWriter, errorCode);

        return success;
    }

    /**
     * On success, hands the written, to-save and to-remove lists to saveWritten. Otherwise it
     * deletes every written file from storage and returns false without saving any location
     * records.
     */
    protected boolean completePackage(FileWriter fileWriter, boolean success, ErrorWriter errorWriter, String errorCode) {
        List<FileLocationOnAdapter> writtenFiles = fileWriter.getWrittenFiles();
        if (success) {
            this.saveWritten(writtenFiles, fileWriter.getLocationsToSave(), fileWriter.getLocationsToRemove());
        } else {
            this.deleteWritten(writtenFiles, errorWriter, errorCode);
            success = false;
        }

        return success;
    }

    /**
     * Plans the write by asking WriteFileAction for an action per file and filling in source,
     * directory flag, write-required flag and target location on each FileToUpdate. The result has
     * one entry for every file set id in filesToUpdate.
     */
    private Map<String, List<FileToUpdate>> findFilesToWrite(Map<String, Set<FileToUpdate>> filesToUpdate,
            Map<String, TypeFile> fileMap,
            File rootDir,
            StorageVolume activeVolume,
            ErrorWriter errorWriter,
            String errorCode) {
        Map<String, List<FileToUpdate>> filesToWriteList = new HashMap<String, List<FileToUpdate>>();

        //     - need for each file:
        //            target file name
        //            location
        //            op (write, copy, nothing, error)

        Map<String, StoredFileSetLocation> storedFileSetLocationMap = new HashMap<String, StoredFileSetLocation>();

        WriteFileAction writeFileAction = new WriteFileAction(fileLocationDao, getStorageAdapter());

        for (Entry<String, Set<FileToUpdate>> entry : filesToUpdate.entrySet()) {
            String fileSetId = entry.getKey();
            Set<FileToUpdate> filesToUpdateSet = entry.getValue();
            List<FileToUpdate> filesToWriteSet = new ArrayList<FileToUpdate>();
            // The list goes into the map before it is filled, so a file set whose files are all
            // skipped still appears with an empty list.
            filesToWriteList.put(fileSetId, filesToWriteSet);
            // Looked up before the inner loop so every file of this set attaches its new location
            // to the same StoredFileSetLocation object.
            StoredFileSetLocation storedFileSetLocation = makeStoredFileSetLocation(storedFileSetLocationMap, activeVolume, fileSetId);
            for (FileToUpdate fileToUpdate : filesToUpdateSet) {
                // Only files with found set to true get a new location in the current set and are
                // added to the list.
                boolean found = false; // only set to true if fileSetLocation created

                String fileRef = fileToUpdate.getFileRef();
                String fileName = null;

                TypeFile fileTypeFile = fileMap.get(fileRef);

                WriteFileResult writeFileResult = writeFileAction.determineAction(fileRef, fileTypeFile);

                switch (writeFileResult.action) {
                    case ALREADY_STORED:

                        // A location on this adapter in the same set and the same relative
                        // directory means the file is already in place. The FileToUpdate is marked
                        // as needing no write but is not added to the list, since found stays
                        // false.
                        List<FileLocationOnAdapter> locations = fileLocationDao.getFileLocationsOnAdapter(getStorageAdapter(), fileRef);
                        boolean foundLocationInSameSet = false;
                        for (FileLocationOnAdapter flll : locations) {
                            if (!flll.getStoredFileSetLocation().getFileSetId().equals(fileSetId)) {
                                // don't do anything, this fileLocation is for a different set
                                continue;
                            }
                            // File may exist in a folder for the manifestation not intellectual entity hence the use of makeStoredFileSetRelativePath
                            File parentDir = (new File(flll.getFileLocation().getFilePath())).getParentFile();
                            // A location path with no directory part, such as "a.tif", has a null
                            // parent. Replacing it with an empty File lets it be compared with the
                            // relative path of the set's root.
                            if (parentDir == null) {
                                parentDir = new File("");
                            }
                            if (!parentDir.equals(makeStoredFileSetRelativePath(fileToUpdate.getManifestationFilePath()))) {
                                // don't do anything, this fileLocation is for the same set but in a different relative path
                                continue;
                            }
                            fileName = (new File(flll.getFileLocation().getFilePath())).getName();
                            // Status 'D' marks the stored entry as a directory.
                            fileToUpdate.setDirectory(flll.getFileLocation().getStatus() == 'D');
                            fileToUpdate.setSourceFileLocationOnAdapter(flll);
                            fileToUpdate.setFileWriteRequired(false);
                            foundLocationInSameSet = true;
                            break; //  found it
                        }
                        // Falls back to copying from a copy held elsewhere: first any location of
                        // this reference on this adapter in another set, else a location on
                        // another readable adapter.
                        if (!foundLocationInSameSet) {
                            // have no record of new fileData in specified fileSet but will a record of the fileData for another set
                            // deal with that now
                            // use flll if this is for the same adapter otherwise loop over FLs (locations) for another adapter
                            if (locations.size() > 0) {
                                FileLocationOnAdapter flll = locations.get(0);
                                fileName = (new File(flll.getFileLocation().getFilePath())).getName();
                                fileToUpdate.setDirectory(flll.getFileLocation().getStatus() == 'D');
                                fileToUpdate.setSourceFileLocationOnAdapter(flll);
                                // The copy is only written when the new status is 'Y' or 'D'; for
                                // other statuses just the location record is created.
                                fileToUpdate.setFileWriteRequired(writeFileResult.newStatus == 'Y' || writeFileResult.newStatus == 'D');
                                found = true;
                            } else {
                                // find a set on another readable adapter with this file
                                FileLocation fl = fileLocationDao.getByFileRef(fileRef);
                                // Takes the first stored file set on a readable adapter whose set
                                // id differs from this one. The source location is built on that
                                // adapter's active volume.
                                for (StoredFileSetLocation ssl : fl.getStoredFileSetLocations()) {
                                    if (ssl.getStorageAdapter().isReadable()) {
                                        StorageAdapter adapter = ssl.getStorageAdapter();
                                        FileLocationOnAdapter flll = new FileLocationOnAdapter(ssl,
                                                adapter.getStorageVolumeById(adapter.getActiveVolumeID()),
                                                fl);
                                        // use first found
                                        if (flll.getStoredFileSetLocation().getFileSetId().equals(fileSetId)) {
                                            // if same set then obviously this is not what we want as we used it above
                                        } else {
                                            fileName = (new File(flll.getFileLocation().getFilePath())).getName();
                                            fileToUpdate.setDirectory(flll.getFileLocation().getStatus() == 'D');
                                            fileToUpdate.setSourceFileLocationOnAdapter(flll);
                                            fileToUpdate.setFileWriteRequired(writeFileResult.newStatus == 'Y' || writeFileResult.newStatus == 'D');
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // Only statuses change here: each existing location of the reference on this
                    // adapter gets the new status and its own FileToUpdate with no write. Several
                    // locations give several entries, and the original FileToUpdate is not added.
                    case UPDATE_LOCATION_DATA:
                        // update file location status as necessary
                        // have to modify the fileToUpdate, as the owning code iterates over the filesToWriteSet
                        List<FileLocationOnAdapter> fileLocations = fileLocationDao.getFileLocationsOnAdapter(getStorageAdapter(), fileTypeFile.getFileRef());

                        for (FileLocationOnAdapter flll : fileLocations) {
                            // update the data associated with this file
                            flll.getFileLocation().setStatus(writeFileResult.newStatus);
                            FileToUpdate f = new FileToUpdate(fileRef, fileToUpdate.getManifestationFilePath());
                            f.setFileLocationOnAdapter(flll);
                            f.setFileWriteRequired(false);
                            filesToWriteSet.add(f);
                       }
                        break;
                    case STORE_FILE:
                        fileToUpdate.setDirectory(fileTypeFile.isDirectory());
                        // The source is rootDir, then the working path, then the file name; for
                        // example "/tmp/pkg", "content" and "a.tif" give "/tmp/pkg/content/a.tif".
                        fileToUpdate.setSourcePath(new File(new File(rootDir, fileTypeFile.getWorkingPath()), fileTypeFile.getFileName()));
                        fileName = fileTypeFile.getFileName();
                        fileToUpdate.setFileWriteRequired(writeFileResult.newStatus == 'Y' || writeFileResult.newStatus == 'D');
                        found = true;
                        // When the previous status was 'E', the adapter's existing locations for
                        // this reference are attached so the writer has them alongside the new
                        // location.
                        if (writeFileResult.prevStatus == 'E') {
                            fileToUpdate.setPrevFileLocationOnAdapter(fileLocationDao.getFileLocationsOnAdapter(getStorageAdapter(), fileTypeFile.getFileRef()));
                        }
                        break;
                    default:
                        break;
                }

                if (found) {
                    // create a fileLocation to add into fileSet and add to list of files to write
                    File fileLocationPath;
                    FileLocation fl;
                    // The new location path is the relative directory plus the file name; for
                    // example a relative path "M1" and "a.tif" give "M1/a.tif".
                    fileLocationPath = new File(makeStoredFileSetRelativePath(fileToUpdate.getManifestationFilePath()), fileName);
                    fl = new FileLocation(fileRef, fileLocationPath.getPath());
                    fl.setStatus(writeFileResult.newStatus);
                    fileToUpdate.setFileLocationOnAdapter(
                            new FileLocationOnAdapter(storedFileSetLocation, activeVolume, fl));
                    filesToWriteSet.add(fileToUpdate);
                }

            }

        }

        return filesToWriteList;
    }

    /**
     * Resolves a set's stored location in three steps: first the per-write cache, then a lookup
     * for this adapter, and failing both a new unsaved one. The result is cached, so later files
     * of the same set reuse it.
     */
    private StoredFileSetLocation makeStoredFileSetLocation(Map<String, StoredFileSetLocation> storedFileSetLocationMap, StorageVolume activeVolume, String fileSetId) {
        StoredFileSetLocation storedFileSetLocation = storedFileSetLocationMap.get(fileSetId);
        if (storedFileSetLocation == null) {
            storedFileSetLocation = storedFileSetLocationDao.getByFileSetIdIncludingFileLocations(fileSetId, this.storageAdapter);
            if (storedFileSetLocation == null) {
                storedFileSetLocation = this.createStoredFileSetLocation(activeVolume, fileSetId);
            }
            storedFileSetLocationMap.put(fileSetId, storedFileSetLocation);
        }
        return storedFileSetLocation;
    }

    /**
     * Builds an in-memory stored file set on the active volume with store status "Y"; it is not
     * saved here.
     */
    protected StoredFileSetLocation createStoredFileSetLocation(StorageVolume activeVolume, String fileSetId) {
        File storedFileSetFilePath = this.makeStoredFileSetPath(fileSetId);
        StoredFileSetLocation storedFileSetLocation = new StoredFileSetLocation(fileSetId, storedFileSetFilePath.getPath());
        storedFileSetLocation.setStorageAdapter(storageAdapter);
        storedFileSetLocation.setVolumeId(activeVolume.getId());
        storedFileSetLocation.setStoreStatus("Y");
        return storedFileSetLocation;
    }
}
