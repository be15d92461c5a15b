/*
 * Declares file operations addressed by a file set id, a stored file set path and a path relative
 * to that set. The operations read a file to a destination, delete it, compute a fixity value and
 * open a stream. Read and delete return a boolean and take an ErrorWriter and error code.
 */
package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.File;
import java.io.InputStream;

public interface PackageBased {

    public boolean readFile(String fileSetId, String storedFileSetPath,
            String filePathFromRelFolder,
            File destination,
            ErrorWriter errorWriter,
            String errorCode);

    public boolean deleteFile(String fileSetId, String storedFileSetPath,
            String filePathFromRelFolder,
            ErrorWriter errorWriter,
            String errorCode);

    public String calculateFixity(String fileSetId, String storedFileSetPath,
            String filePathFromRelFolder,
            String fixityAlgorithm);

    public InputStream getInputStream(String fileSetId, String storedFileSetPath,
            String filePathFromRelFolder);
}
