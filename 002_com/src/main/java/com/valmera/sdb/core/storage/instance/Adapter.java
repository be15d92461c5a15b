package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.service.FileToAccess;
import com.valmera.sdb.core.storage.service.WriteProgressUpdater;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Interface that storage adapters must implement.
 * 
 * 
 */
public interface Adapter {

    /**
     * Prefix for the stored file set name of an extra file added to a DU
     */
    String ADDITIONAL_DU_FILE_STORED_FILE_SET_NAME_PREFIX = "DU+|";

    /**
     * Gets adapter name.
     * 
     * @return Adapter name
     */
    String getAdapterName();

    /**
     * Gets description.
     * 
     * @return Description
     */
    String getDescription();

    /**
     * Whether files can be reached one at a time. AdapterBase keeps this as a plain flag that is
     * false until setCanAccessIndividualFiles is called. CustomFileAdapter sets it to true in its
     * constructor, and CustomPackageAdapter leaves the default. Callers holding only this
     * interface should check it before expecting access to single files.
     */
    boolean getCanAccessIndividualFiles();

    /**
     * Writes an XIP (stored in a directory) to the storage adapter
     * 
     * @param xipFile the XIP xml file
     * @param manifestationHierarchy manifestation hierarchy for the XIP
     * @param baseDirectory the base directory of the XIP files
     * @param writeProgressUpdater optional progress updater
     * @param errorWriter output for errors
     * @param errorCode error code
     * @return true on success, false on failure
     */
    boolean write(File xipFile, ManifestationHierarchy manifestationHierarchy, File baseDirectory,
            WriteProgressUpdater writeProgressUpdater, ErrorWriter errorWriter, String errorCode);

    /**
     * Reads a series of files from the storage adapter into a directory.
     * 
     * @param filesToRead the list of files to read
     * @param errorWriter error output
     * @param errorCode error code
     * @return true on success, false on failure
     */
    boolean read(List<FileToAccess> filesToRead, ErrorWriter errorWriter, String errorCode);

    /**
     * Deletes a series of files from the storage.
     * 
     * @param filesToDelete the list of files to delete
     * @param force flag determining if should try to delete files even if
     *            logically the XIP isn't completely written
     * @param errorWriter the error output
     * @param errorCode the error code
     * @return true if all deleted, false otherwise
     */
    boolean delete(List<FileToAccess> filesToDelete, boolean force, ErrorWriter errorWriter, String errorCode);

    /**
     * Writes an additional file to a DU, that wasn't part of the original XIP.
     * 
     * @param deliverableUnitRef the ref for the DU to write the file to
     * @param manifestationRefs list of manifestation refs in the hierarchy for
     *            the DU
     * @param additionalFileKey key identifying the file
     * @param file the file
     * @param errorWriter the error output
     * @param errorCode errorCode
     * @return true on success, false on failure
     */
    boolean writeDeliverableUnitAdditionalFile(String deliverableUnitRef, SortedMap<Long, String> manifestationRefs,
            String additionalFileKey, File file, ErrorWriter errorWriter, String errorCode);

    /**
     * Calculates the fixity for a single file in the storage
     * 
     * @param fileId the file id
     * @param algorithm the algorithm
     * @return the fixity string
     */
    String calculateFixity(String fileId, String algorithm);

    /**
     * Calculates fixities for a single file in the storage
     * 
     * @param fileId the file id
     * @param algorithms the algorithms to use, separated by commas
     * @return a map of algorithms to fixity strings
     */
    Map<String, String> calculateFixities(String fileId, String algorithms);

    /**
     * Get an inputstream of a file with the given id
     * 
     * @param fileId the file id
     * @return the inputstream
     */
    InputStream getInputStream(String fileId);

    /**
     * Checks whether the parameters are valid
     * 
     * @return true if the parameters are valid
     */
    boolean areParametersValid();

    /**
     * Whether or not the write needs the manifestation hierarchy (some file
     * based adapters do not).
     * 
     * @return true if the hierarchy is needed
     */
    boolean writeUsesManifestationHierarchy();

    /**
     * Sets the storage adapter
     * 
     * @param newStorageAdapter the storage adapter
     */
    void setStorageAdapter(StorageAdapter newStorageAdapter);

    /**
     * Get the storage adapter
     * 
     * @return the storage adapter
     */
    StorageAdapter getStorageAdapter();

    /**
     * Called to clean up the adapter when the adapter is destroyed.
     * 
     * @throws Exception if any exception is raised during clean up
     */
    void destroy() throws Exception;

    /**
     * Returns the space this adapter reports as usable for further writes. The unit and how it is
     * measured are left to each implementation, so compare values only between calls on the same
     * adapter.
     */
    long getUsableSpace();
}
