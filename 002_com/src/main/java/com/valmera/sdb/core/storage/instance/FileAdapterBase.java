package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.FileLocation;
import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.storage.domain.StoredFileSetLocation;
import com.valmera.sdb.core.storage.service.WriteProgressUpdater;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPFileParser;
import com.valmera.sdb.core.utilities.staxxiphandler.StaxXIPFileHandlerBase;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Implementation of an abstract base class that delegates individual file
 * writing to subclasses
 * 
 * 
 */
public abstract class FileAdapterBase extends VolumeAdapterBase {

    /**
     * Writes one XIP file's content to the given volume. It returns the location to record for
     * that file, or null on failure, which fails the whole write.
     */
    public abstract String writeFile(TypeFile file, File contentFile,
            StorageVolume volume, ErrorWriter errorWriter, String errorCode);

    @Override
    public boolean write(File xipFile, ManifestationHierarchy manifestationHierarchy, File baseDirectory,
            WriteProgressUpdater writeProgressUpdater, ErrorWriter errorWriter, String errorCode) {
        // files are written to the active volume
        final StorageVolume volume = getActiveVolume();
        // Without an active volume nothing is written, and the error is reported rather than
        // thrown.
        if (volume == null) {
            errorWriter.error(errorCode,
                    "Adapter write error: file adapter has no active volume", null);
            return false;
        }
        final FileWriter fileWriter = new FileWriter();
        fileWriter.setErrorCode(errorCode);
        fileWriter.setErrorWriter(errorWriter);
        fileWriter.setSourceDirectory(baseDirectory);
        fileWriter.setVolume(volume);
        fileWriter.setWriteProgressUpdater(writeProgressUpdater);
        // parse the xip, writing files as they are met
        final boolean parseOK = StaxXIPFileParser.parse(xipFile, fileWriter,
                errorWriter, errorCode, "Adapter write error");
        // if everything ok, save the new file locations, otherwise delete
        // the files written so far
        if (parseOK && fileWriter.isSuccess()) {
            // save the file locations
            saveWritten(fileWriter.getWrittenFiles(), fileWriter
                    .getLocationsToSave(), fileWriter.getLocationsToRemove());
            // Locations are saved only when parsing and every file write succeeded, so a failed
            // write leaves no new records.
            return true;
        } else {
            // remove the written files
            deleteWritten(fileWriter.getWrittenFiles(), errorWriter, errorCode);
            // Files already written are deleted, including when parsing stopped part way. Removals
            // and status changes queued for this write are dropped as well.
            return false;
        }
    }

    @Override
    public AdditionalFileLocation writeAdditionalFile(String deliverableUnitRef,
            SortedMap<Long, String> manifestationRefs, String additionalFileKey, File file,
            StorageVolume volume, ErrorWriter errorWriter, String errorCode) {
        // File adapters cannot add a file to a DU after ingest, so callers get an exception rather
        // than a location.
        throw new UnsupportedOperationException(
                "Storage adapter does not support writeAdditionalFile: " + getStorageAdapter().getName());
    }

    /**
     * Writes files as they are parsed.
     * 
     */
    private class FileWriter extends StaxXIPFileHandlerBase {

        /**
         * All files of one write go to this single volume.
         */
        private StorageVolume volume;

        private ErrorWriter errorWriter;

        private String errorCode;

        /** Track whether the XIP was written successfully */
        private boolean success = true;

        /**
         * Files written so far - to remove if at any point writing fails
         */
        private List<FileLocationOnAdapter> writtenFiles = new ArrayList<FileLocationOnAdapter>();

        /** Stored file set locations */
        private Map<String, StoredFileSetLocation> storedFileSetLocations;

        /** Previous file locations to be removed */
        private List<FileLocationOnAdapter> locationsToRemove = new ArrayList<FileLocationOnAdapter>();

        /** File locations that need saving, e.g. status changes */
        private List<FileLocationOnAdapter> locationsToSave = new ArrayList<FileLocationOnAdapter>();

        /**
         * Optional progress updater.
         */
        private WriteProgressUpdater writeProgressUpdater;

        /** The base directory containing XIP content */
        private File sourceDirectory;

        private WriteFileAction writeFileAction;

        /**
         * One WriteFileAction is created per write and bound to this adapter. For each file it
         * decides whether to store the file, record a status or update existing locations.
         */
        public FileWriter() {
            // create a new map of stored file set locations
            storedFileSetLocations = new HashMap<String, StoredFileSetLocation>();
            this.writeFileAction = new WriteFileAction(fileLocationDao,
                    getStorageAdapter());
        }

        /**
         * The handler never throws for a failed file. It records the failure and returns the node,
         * so the remaining files are still processed.
         */
        @Override
        public TypeFile processNode(TypeFile file) throws Exception {
            // work out what to do with the file - store, update location data,
            // etc
            String fileRef = file.getFileRef();
            WriteFileAction.WriteFileResult writeFileResult = this.writeFileAction
                    .determineAction(fileRef, file);
            // Content is copied only for new status 'Y'. Status 'D' and 'E' get a location record
            // with an empty path and no content.
            if (writeFileResult.action == WriteFileAction.WriteFileActionType.STORE_FILE
                    && writeFileResult.newStatus == 'Y') {
                // then write the file to the volume
                String fileName = file.getFileName();
                // work out the path of the source file from the working path and
                // file name
                String workingPath = file.getWorkingPath();
                // Content is resolved as sourceDirectory/workingPath/fileName. For example, base
                // /in, working path data/a and name x.pdf give /in/data/a/x.pdf.
                File contentFile = new File(new File(this.sourceDirectory,
                        workingPath), fileName);
                // write the file to the storage (volume)
                String fileLocation = writeFile(file, contentFile, volume,
                        errorWriter, errorCode);
                if (fileLocation != null) {
                    // keep track of where the files were written to, so they
                    // can be removed again if writing fails
                    log.debug("Stored file " + file.getFileRef() + " to "
                            + fileLocation);
                    // set the id (path within the storage)
                    storeFileLocation(file.getIngestedFileSetRef(), fileRef,
                            volume, fileLocation,
                            "Y",
                            writeFileResult.newStatus);
                    // A file that was previously in error may still have old locations on this
                    // adapter. They are queued here and removed only if the whole write succeeds.
                    if (writeFileResult.prevStatus == 'E') {
                        // as this file was previously in error, remove any old
                        // file locations
                        List<FileLocationOnAdapter> previousFileLocations = fileLocationDao
                                .getFileLocationsOnAdapter(
                                        getStorageAdapter(),
                                        file.getFileRef());
                        for (FileLocationOnAdapter fl : previousFileLocations) {
                            this.locationsToRemove.add(fl);
                        }
                    }
                }
                else {
                    this.success = false;
                }
            }
            else if (writeFileResult.action == WriteFileAction.WriteFileActionType.STORE_FILE
                    && (writeFileResult.newStatus == 'D' || writeFileResult.newStatus == 'E')) {
                // no content is written, only a file location with the new
                // status
                this.storeFileLocation(file.getIngestedFileSetRef(), fileRef,
                        volume, "",
                        "Y",
                        writeFileResult.newStatus);
            }
            else if (writeFileResult.action == WriteFileAction.WriteFileActionType.UPDATE_LOCATION_DATA) {
                // update the existing file locations with the new status
                List<FileLocationOnAdapter> existingLocations = fileLocationDao
                        .getFileLocationsOnAdapter(getStorageAdapter(), file
                                .getFileRef());
                // The status is changed in memory only and is saved with the other changes on
                // success. No content is rewritten.
                for (FileLocationOnAdapter loc : existingLocations) {
                    loc.getFileLocation().setStatus(writeFileResult.newStatus);
                    this.locationsToSave.add(loc);
                }
            }
            // Progress counts one unit per non-directory file, whatever action was taken,
            // including files that failed.
            if (this.writeProgressUpdater != null && !file.isDirectory()) {
                this.writeProgressUpdater.addWorkDone(1L, file.getFileName());
            }
            return file;
        }

        /**
         * Finds or creates the stored file set location for the file's set and caches it by set
         * ref, so all files of a set in this write share one record. storeStatus is applied only
         * when a new record is created.
         */
        public void storeFileLocation(String ingestedFileSetRef,
                String fileRef, StorageVolume volume, String fileLocation,
                String storeStatus, char status) {
            // try to get the stored fileset loc from the hashmap
            StoredFileSetLocation sfsl = this.storedFileSetLocations
                    .get(ingestedFileSetRef);
            if (sfsl == null) {
                // there wasn't one, try a DB hit to get it (in case we're
                // writing part of a file set and one already exists
                sfsl = storedFileSetLocationDao
                        .getByFileSetIdIncludingFileLocations(
                                ingestedFileSetRef, storageAdapter);
                // A new record has an empty bag directory reference and takes the volume of the
                // first file stored in it.
                if (sfsl == null) {
                    // there wasn't one - create a new one for this file set and
                    // add it to the map
                    // blank out the bag directory reference
                    sfsl = new StoredFileSetLocation(ingestedFileSetRef, "");
                    sfsl.setStorageAdapter(storageAdapter);
                    // this assumes that all files from a package are on
                    // the same volume
                    sfsl.setVolumeId(volume.getId());
                    sfsl.setStoreStatus(storeStatus);
                }
                // The record is cached whether it was loaded or newly created, so the database is
                // queried at most once per file set.
                storedFileSetLocations.put(ingestedFileSetRef, sfsl);
            }
            // create a file location and add it to file set loc
            FileLocation fileLoc = new FileLocation(fileRef, fileLocation);
            // set the status to the calculated value
            fileLoc.setStatus(status);
            // if it's a stored file, remember it (if the package is bad and has
            // to be removed we'll have to remember it)
            if (status == 'Y') {
                // Stored content is kept in writtenFiles so that it can be deleted if the write
                // fails. Status-only records go to locationsToSave instead.
                writtenFiles.add(new FileLocationOnAdapter(sfsl, volume,
                        fileLoc));
            }
            else {
                this.locationsToSave.add(new FileLocationOnAdapter(sfsl, volume,
                        fileLoc));
            }
        }

        /**
         * Returns if the writing of files was successful
         */
        public boolean isSuccess() {
            return this.success;
        }

        /**
         * @param errorCode
         */
        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        /**
         * @param errorWriter
         */
        public void setErrorWriter(ErrorWriter errorWriter) {
            this.errorWriter = errorWriter;
        }

        public void setSourceDirectory(File sourceDirectory) {
            this.sourceDirectory = sourceDirectory;
        }

        public void setVolume(StorageVolume volume) {
            this.volume = volume;
        }

        public void setWriteProgressUpdater(
                WriteProgressUpdater writeProgressUpdater) {
            this.writeProgressUpdater = writeProgressUpdater;
        }

        public List<FileLocationOnAdapter> getLocationsToSave() {
            return this.locationsToSave;
        }

        public List<FileLocationOnAdapter> getLocationsToRemove() {
            return this.locationsToRemove;
        }

        public List<FileLocationOnAdapter> getWrittenFiles() {
            return writtenFiles;
        }
    }
}
