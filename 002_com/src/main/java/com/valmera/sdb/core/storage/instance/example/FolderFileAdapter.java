/*
 * Fills in FileAdapterBase's file-level hooks over a folder volume, passing each to FolderVolume.
 * A write copies the content file and returns the location string that the base records. Read,
 * delete, fixity and stream hooks rebuild the same file from the volume, the stored file set path
 * and the file path. The adapter counts as valid only when an active volume is set.
 */
package com.valmera.sdb.core.storage.instance.example;

import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.storage.instance.FileAdapterBase;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.InputStream;

/**
 * Example file adapter over a folder volume: each stored file of a XIP is copied to
 * &lt;volume&gt;/&lt;file ref&gt;/&lt;file name&gt; on the active volume and recorded with that
 * location in a stored file set with an empty path.
 */
public class FolderFileAdapter extends FileAdapterBase {

    @Override
    public String writeFile(TypeFile file, File contentFile, StorageVolume volume, ErrorWriter errorWriter,
            String errorCode) {
        // E.g. ref "f1" and name "a.txt" give "f1/a.txt", written to <volume>/f1/a.txt under the
        // empty set path; null is returned when the copy fails, which copy has already reported.
        String location = file.getFileRef() + "/" + file.getFileName();
        return FolderVolume.copy(contentFile, FolderVolume.file(volume, "", location), errorWriter, errorCode)
                ? location : null;
    }

    @Override
    protected boolean readFile(StorageVolume volume, String fileSetId, String storedFileSetPath, String filePath,
            File destination, ErrorWriter errorWriter, String errorCode) {
        // For this adapter the stored file set path is empty, so the file path alone places the
        // file in the volume.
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
        // Writes use whichever volume they are given; validity only asks for an active one.
        return getActiveVolume() != null;
    }

    /**
     * Files are placed by file ref alone.
     */
    @Override
    public boolean writeUsesManifestationHierarchy() {
        return false;
    }
}
