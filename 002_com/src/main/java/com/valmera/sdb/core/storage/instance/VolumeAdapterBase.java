/*
 * Implements adapter reads, deletes, fixity checks, streams and deliverable-unit additional files
 * on top of a list of storage volumes. Each file reference is resolved through the DAOs to a
 * stored file set location and volume, and the work is then passed to abstract per-volume methods
 * that subclasses supply. setBeanFactory must run before anything that uses the DAOs or the
 * updater, and setVolumes must run before anything that needs the active volume. Writes go to the
 * active volume, while reads, deletes and fixity use the volume recorded on each location.
 * Location status 'Y' is treated as stored, 'N' as not stored on this adapter and 'E' as not
 * extant.
 */
package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.FileLocation;
import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.storage.domain.StoredFileSetLocation;
import com.valmera.sdb.core.storage.persistence.dao.FileLocationDao;
import com.valmera.sdb.core.storage.persistence.dao.StoredFileSetLocationDao;
import com.valmera.sdb.core.storage.service.FileToAccess;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;

public abstract class VolumeAdapterBase extends AdapterBase implements StorageVolumeAware {

    /**
     * The logger is keyed to this class even when a subclass is running.
     */
    protected final Log log = LogFactory.getLog(VolumeAdapterBase.class);
    /**
     * Used as the adapter key in every DAO query, so locations belonging to other adapters are not
     * returned.
     */
    protected StorageAdapter storageAdapter;
    protected FileLocationDao fileLocationDao;
    protected StoredFileSetLocationDao storedFileSetLocationDao;
    protected FileLocationUpdater fileLocationUpdater;
    /**
     * Stored as given by setVolumes and scanned by getActiveVolume on each call.
     */
    protected List<StorageVolume> volumes;

    /**
     * Result of writeAdditionalFile: the stored file set path and the file's path within it.
     * writeDeliverableUnitAdditionalFile reads alreadyStored directly to skip the database record.
     */
    public static class AdditionalFileLocation {

        private String storedFileSetPath;
        private String fileLocationPath;
        private boolean alreadyStored;

        /**
         * A new location defaults to not already stored, so its record will be saved.
         */
        AdditionalFileLocation(String storedFileSetPath, String fileLocationPath) {
            this.storedFileSetPath = storedFileSetPath;
            this.fileLocationPath = fileLocationPath;
            this.alreadyStored = false;
        }

        AdditionalFileLocation(String storedFileSetPath, String fileLocationPath, boolean alreadyStored) {
            this.storedFileSetPath = storedFileSetPath;
            this.fileLocationPath = fileLocationPath;
            this.alreadyStored = alreadyStored;
        }

        public String getStoredFileSetPath() {
            return storedFileSetPath;
        }

        public String getFileLocationPath() {
            return fileLocationPath;
        }

        public void setAlreadyStored(boolean alreadyStored) {
            this.alreadyStored = alreadyStored;
        }
    }

    /*
     * Write an additional file
     * 
     * In the context of AROMA this may be preservation XML for the given intellectual entity, it may be metadata, or
     * in the context of this interface it may be an entire XIP package XML 
     * 
     * Returns null if error occurs writing file else a populated instance of AdditionalFileLocation
     * In the case of a file that already exists the alreadyStored field is set to true.
     *
     */
    protected abstract AdditionalFileLocation writeAdditionalFile(String deliverableUnitIdentifier,
            SortedMap<Long, String> dates,
            String fileName,
            File sourceFile,
            StorageVolume volume,
            ErrorWriter errorWriter,
            String errorCode);

    /**
     *  Read a file which is known to exist on the supplied volume.
     */
    protected abstract boolean readFile(StorageVolume volume,
            String fileSetId,
            String storedFileSetPath,
            String filePath,
            File destination,
            ErrorWriter errorWriter,
            String errorCode);

    /**
     * Delete a file which is known to exist on the supplied volume.
     */
    protected abstract boolean deleteFile(StorageVolume volume,
            String fileSetId,
            String storedFileSetPath,
            String filePath,
            ErrorWriter errorWriter,
            String errorCode);

    /**
     * Called by both public fixity methods with the volume and paths taken from a resolved
     * location.
     */
    protected abstract String calculateFixity(StorageVolume volume,
            String fileSetId,
            String storedFileSetPath,
            String filePath,
            String fixityAlgorithm);

    protected abstract InputStream getInputStream(StorageVolume volume,
            String fileSetId,
            String storedFileSetPath,
            String filePath);

    /**
     * Stops at the first failure and returns false; an empty list returns true. A location
     * supplied on the FileToAccess is used as is, and otherwise it is looked up by reference on
     * this adapter.
     */
    @Override
    public boolean read(List<FileToAccess> filesToAccess, ErrorWriter errorWriter, String errorCode) {

        boolean success = true;

        for (FileToAccess fileToAccess : filesToAccess) {

            FileLocationOnAdapter flll = fileToAccess.getFileLocationOnAdapter();
            if (flll == null) {
                flll = fileLocationDao.getFileLocationOnAdapter(this.storageAdapter, fileToAccess.getFileRef());
            }

            if (flll == null) {
                errorWriter.error(errorCode, "Unable to find location file with reference " + fileToAccess.getFileRef(), null);
                success = false;
                break;
            }

            FileLocation fileLocation = flll.getFileLocation();

            // check if file has been stored on this adapter
            if (fileLocation.getStatus() == 'N') {
                errorWriter.error(errorCode, "File with reference " + fileToAccess.getFileRef() + " has not been stored on adapter " + this.getStorageAdapter().getName(), null);
                success = false;
                break;
            }

            // check extant status
            if (fileLocation.getStatus() == 'E') {
                errorWriter.error(errorCode, "File with reference " + fileToAccess.getFileRef() + " is not extant", null);
                success = false;
                break;
            }

            StoredFileSetLocation storedFileSetLocation = flll.getStoredFileSetLocation();

            // The file is read from the volume recorded on the location, not from the active
            // volume.
            success =
                    this.readFile(flll.getStorageVolume(),
                    storedFileSetLocation.getFileSetId(),
                    storedFileSetLocation.getPath(),
                    flll.getFileLocation().getFilePath(),
                    fileToAccess.getDestinationPath(),
                    errorWriter,
                    errorCode);

            if (!success) {
                break;
            }
        }

        return success;
    }

    @Override
    public boolean delete(List<FileToAccess> filesToAccess, boolean keepFileLocations, ErrorWriter errorWriter, String errorCode) {
        boolean success = true;

        for (FileToAccess fileToAccess : filesToAccess) {

            FileLocationOnAdapter fileLocationOnAdapter = fileToAccess.getFileLocationOnAdapter();
            if (fileLocationOnAdapter == null) {
                List<FileLocationOnAdapter> fileLocationsOnAdapter = fileLocationDao.getFileLocationsOnAdapter(this.storageAdapter, fileToAccess.getFileRef());
                for (FileLocationOnAdapter fllo : fileLocationsOnAdapter) {
                    if (!this.deleteFromLocation(fllo, keepFileLocations, errorWriter, errorCode)) {
                        // this.deleteFromLocation writes to errorWriter
                        success = false;
                    }
                }
            } else {
                if (!this.deleteFromLocation(fileLocationOnAdapter, keepFileLocations, errorWriter, errorCode)) {
                    // this.deleteFromLocation writes to errorWriter
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * The stored file is only deleted when its status is 'Y'; other statuses go straight to the
     * record update. After success the record is either marked 'E' or removed, depending on
     * keepFileLocations.
     */
    private boolean deleteFromLocation(FileLocationOnAdapter fileLocationOnAdapter, boolean keepFileLocations, ErrorWriter errorWriter, String errorCode) {
        boolean success = true;
        StoredFileSetLocation storedFileSetLocation = fileLocationOnAdapter.getStoredFileSetLocation();
        if (fileLocationOnAdapter.getFileLocation().getStatus() == 'Y') {
            success =
                    this.deleteFile(fileLocationOnAdapter.getStorageVolume(),
                    storedFileSetLocation.getFileSetId(),
                    storedFileSetLocation.getPath(),
                    fileLocationOnAdapter.getFileLocation().getFilePath(),
                    errorWriter,
                    errorCode);
        }

        if (success) {
            if (keepFileLocations) {
                this.setFileLocationNonExtant(fileLocationOnAdapter);
            } else {
                this.removeFileLocation(fileLocationOnAdapter);
            }
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Writes a file to the active volume and records it in the set "DU+|" plus the identifier,
     * under the reference fileName plus "-" plus the identifier. For example "du.xml" and "ABC"
     * give reference "du.xml-ABC" in set "DU+|ABC". If the file was already stored, true is
     * returned with no database change.
     */
    @Override
    public boolean writeDeliverableUnitAdditionalFile(String deliverableUnitIdentifier,
            SortedMap<Long, String> dates,
            String fileName,
            File sourceFile,
            ErrorWriter errorWriter,
            String errorCode) {

        AdditionalFileLocation additionalFileLocation;
        boolean success = true;

        StorageVolume activeVolume = this.getActiveVolume();
        if (activeVolume == null) {
            errorWriter.error(errorCode, "Adapter write error: file adapter has no active volume", null);
            return false;
        }

        additionalFileLocation = this.writeAdditionalFile(deliverableUnitIdentifier,
                dates,
                fileName,
                sourceFile,
                activeVolume,
                errorWriter,
                errorCode);

        if (additionalFileLocation == null) {
            return false;
        } else if (additionalFileLocation.alreadyStored) {
            return true;
        }

        // else continue to store reference in database


        // get or create the storedFileSetLocation to hold the record of this
        String storedFileSetId = "DU+|" + deliverableUnitIdentifier;
        StoredFileSetLocation storedFileSetLocation =
                storedFileSetLocationDao.getByFileSetIdIncludingFileLocations(
                storedFileSetId, this.storageAdapter);

        // The set is only created in memory here; the save below persists it together with the new
        // location.
        if (storedFileSetLocation == null) {
            storedFileSetLocation = new StoredFileSetLocation(storedFileSetId, additionalFileLocation.getStoredFileSetPath());
            storedFileSetLocation.setStorageAdapter(storageAdapter);
            storedFileSetLocation.setVolumeId(activeVolume.getId());
            storedFileSetLocation.setStoreStatus("Y");
        }

        // create the fileLocation to be added to the set
        FileLocation newFileLocation = new FileLocation(fileName + "-" + deliverableUnitIdentifier, additionalFileLocation.getFileLocationPath());
        newFileLocation.setStatus('Y');

        // add the fileLocation to the set
        storedFileSetLocation.getFileLocations().add(newFileLocation);

        // save the change
        storedFileSetLocationDao.save(storedFileSetLocation);

        return success;
    }

    /**
     * Uses the single location returned for the reference on this adapter, and returns null when
     * there is none.
     */
    @Override
    public String calculateFixity(String fileRef, String fixityAlgorithm) {

        FileLocationOnAdapter flll = fileLocationDao.getFileLocationOnAdapter(this.storageAdapter, fileRef);

        if (flll == null) {
            // could not find file location
            return null;
        }

        StoredFileSetLocation storedFileSetLocation = flll.getStoredFileSetLocation();

        return this.calculateFixity(flll.getStorageVolume(),
                storedFileSetLocation.getFileSetId(),
                storedFileSetLocation.getPath(),
                flll.getFileLocation().getFilePath(),
                fixityAlgorithm);
    }

    @Override
    public Map<String, String> calculateFixities(String fileRef, String fixityAlgorithm) {

        String value;
        Map<String, String> map = new HashMap<String, String>();

        for (FileLocationOnAdapter flll : fileLocationDao.getFileLocationsOnAdapter(this.storageAdapter, fileRef)) {

            StoredFileSetLocation storedFileSetLocation = flll.getStoredFileSetLocation();

            value = this.calculateFixity(flll.getStorageVolume(),
                    storedFileSetLocation.getFileSetId(),
                    storedFileSetLocation.getPath(),
                    flll.getFileLocation().getFilePath(),
                    fixityAlgorithm);

            map.put(String.format("Volume: %s  Set: %s  File: %s",
                    flll.getStorageVolume().getVolumeIdentifier(),
                    storedFileSetLocation.getPath(),
                    flll.getFileLocation().getFilePath()),
                    value);
        }

        return map;
    }

    @Override
    public InputStream getInputStream(String fileRef) {
        FileLocationOnAdapter flll = fileLocationDao.getFileLocationOnAdapter(this.storageAdapter, fileRef);

        if (flll == null) {
            // could not find file location
            return null;
        }

        StoredFileSetLocation storedFileSetLocation = flll.getStoredFileSetLocation();

        return this.getInputStream(flll.getStorageVolume(), storedFileSetLocation.getFileSetId(),
                storedFileSetLocation.getPath(),
                flll.getFileLocation().getFilePath());
    }

    @Override
    public void destroy() throws Exception {
    }

    @Override
    public long getUsableSpace() {

        StorageVolume volume = this.getActiveVolume();

        if (volume == null) {
            return 0;
        }

        return volume.getUsableSpace();
    }

    /**
     * The record is removed from its set and the set is saved before the record itself is deleted.
     */
    private void removeFileLocation(FileLocationOnAdapter fileLocationOnAdapter) {
        StoredFileSetLocation storedFileSetLocation = fileLocationOnAdapter.getStoredFileSetLocation();
        FileLocation fileLocation = fileLocationOnAdapter.getFileLocation();

        storedFileSetLocation.getFileLocations().remove(fileLocation);
        /*
         * The fileLocation is deleted explicitly here so that it is removed from the database immediately.
         */
        storedFileSetLocationDao.save(storedFileSetLocation);
        fileLocationDao.delete(fileLocation);


    }

    /**
     * The record is kept with status 'E', so later reads of this reference report it as not
     * extant.
     */
    private void setFileLocationNonExtant(FileLocationOnAdapter fileLocationOnAdapter) {
        FileLocation fileLocation = fileLocationOnAdapter.getFileLocation();
        fileLocation.setStatus('E');
        fileLocationDao.save(fileLocation);
    }

    // update fileLocations written to update/add/remove
    public void saveWritten(List<FileLocationOnAdapter> written,
            List<FileLocationOnAdapter> locationsToSave,
            List<FileLocationOnAdapter> locationsToRemove) {
        fileLocationUpdater.saveWrittenFileLocations(written, locationsToSave, locationsToRemove);
    }

    /**
     * Rolls back a failed write. A failed deletion is logged and the loop continues, so every
     * written file gets one attempt.
     */
    protected void deleteWritten(List<FileLocationOnAdapter> written, ErrorWriter errorWriter, String errorCode) {
        for (FileLocationOnAdapter flll : written) {
            StoredFileSetLocation storedFileSetLocation = flll.getStoredFileSetLocation();
            if (!this.deleteFile(flll.getStorageVolume(),
                    storedFileSetLocation.getFileSetId(),
                    storedFileSetLocation.getPath(),
                    flll.getFileLocation().getFilePath(),
                    errorWriter,
                    errorCode)) {
                log.error("Unable to delete file on write rollback");
            }
        }
    }

    /**
     * Returns the first volume marked active. If that volume has a null or empty identifier, null
     * is returned without checking later volumes; if none is active, the result is also null.
     */
    protected StorageVolume getActiveVolume() {

        for (StorageVolume sl : volumes) {
            if (sl.getActive()) {
                if ((sl.getVolumeIdentifier() == null) || (sl.getVolumeIdentifier().isEmpty())) {
                    log.error("Volume does not exist");
                    return null;
                }
                return sl;
            }
        }

        return null;
    }

    /*
     * load spring beans from factory
     */
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {

        log.debug("Setting storage buckets on disk adapter");

        try {
            fileLocationDao = (FileLocationDao) beanFactory.getBean("fileLocationDao");
            if (fileLocationDao == null) {
                log.error("FileLocationDao null");
            }

            storedFileSetLocationDao = (StoredFileSetLocationDao) beanFactory.getBean("storedFileSetLocationDao");
            if (storedFileSetLocationDao == null) {
                log.error("StoredFileSetLocationDao null");
            }

            fileLocationUpdater = (FileLocationUpdater) beanFactory.getBean("fileLocationUpdater");
            if (fileLocationUpdater == null) {
                log.error("Could not obtain FileLocationUpdater bean");
            }

        } catch (BeansException e) {
            log.error(e.getMessage());
        }
    }

    @Override
    public void setStorageAdapter(StorageAdapter sa) {
        storageAdapter = sa;
    }

    @Override
    public StorageAdapter getStorageAdapter() {
        return storageAdapter;
    }

    @Override
    public void setVolumes(List<StorageVolume> volumes) {
        this.volumes = volumes;
    }
}
