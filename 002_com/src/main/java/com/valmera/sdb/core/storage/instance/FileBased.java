package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.InputStream;

/**
 * Interface for file based storage adapters. Specifically defines methods for
 * file deletion, read and write instead of 'file set'
 * 
 * 
 */
public interface FileBased {

    /**
     * Writes a file from the XIP into the storage.
     * 
     * @param xipFile the XIP file
     * @param contentFile this file to write
     * @param errorWriter the error reporting class
     * @param errorCode the error code
     * @return string indicating the file location, null on failure
     */
    String writeFile(TypeFile xipFile, File contentFile, ErrorWriter errorWriter, String errorCode);

    /**
     * Reads a file from the storage to a new destination file
     * 
     * @param fileId the id of the file to get from the storage
     * @param destinationFile the file to write to
     * @param errorWriter the error reporting class
     * @param errorCode the error code
     * @return true on success, false on failure
     */
    boolean readFile(String fileId, File destinationFile, ErrorWriter errorWriter, String errorCode);

    /**
     * Deletes a file from the storage.
     * 
     * @param fileId the id of the file item to delete
     * @param errorWriter
     * @param errorCode
     * @return true on success, false on failure
     */
    boolean deleteFile(String fileId, ErrorWriter errorWriter, String errorCode);

    /**
     * Calculates the fixity (e.g., MD5 checksum) for a file in the storage.
     * 
     * @param fileId the id of the file in the storage
     * @param algorithm the algorithm to use
     * @return string representing the fixity
     */
    String calculateFixityFromId(String fileId, String algorithm);

    /**
     * Gets the inputstream for the file with the given id
     * 
     * @param id - of the file
     * @return inputstream
     */
    InputStream getInputStreamFromId(String id);
}
