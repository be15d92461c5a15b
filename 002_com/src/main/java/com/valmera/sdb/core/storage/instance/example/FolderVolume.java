package com.valmera.sdb.core.storage.instance.example;

import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.Fixity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Folder operations shared by the two example adapters. A volume is a folder (its identifier), a
 * stored file set a folder inside it (its path, empty for the file adapter) and a file location a
 * path inside the set.
 */
final class FolderVolume {

    private FolderVolume() {
    }

    /**
     * E.g. volume "/v", set "du1" and file "docs/a.txt" give /v/du1/docs/a.txt.
     */
    static File file(StorageVolume volume, String storedFileSetPath, String filePath) {
        return Paths.get(volume.getVolumeIdentifier(), storedFileSetPath, filePath).toFile();
    }

    /**
     * Copies source to target, making the target's folders; a failure is reported, not thrown.
     */
    static boolean copy(File source, File target, ErrorWriter errorWriter, String errorCode) {
        try {
            Files.createDirectories(target.toPath().getParent());
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            errorWriter.error(errorCode, "Cannot copy " + source + " to " + target + ": " + e.getMessage(), null);
            return false;
        }
    }

    /**
     * A file that is already gone counts as deleted.
     */
    static boolean delete(File file, ErrorWriter errorWriter, String errorCode) {
        if (file.delete() || !file.exists()) {
            return true;
        }
        errorWriter.error(errorCode, "Cannot delete " + file, null);
        return false;
    }

    /**
     * Null when the file cannot be read or the algorithm is unknown.
     */
    static String fixity(File file, String fixityAlgorithm) {
        try {
            return Fixity.fixity(file, fixityAlgorithm);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the file cannot be opened.
     */
    static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
