package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of file adapter that uses individual files to store each data
 * file from an XIP. Delegates actions to the FileBased methods.
 * 
 * 
 */
public abstract class CustomFileAdapter extends FileAdapterBase implements
	CustomAdapter, FileBased {

    protected Map<String, String> properties;

    protected final Log log = LogFactory.getLog(getClass());

    /**
     * File adapters store each XIP file under its own path, so individual file access is always
     * reported.
     */
    public CustomFileAdapter() {
	setCanAccessIndividualFiles(true);
    }

    /**
     * FileAdapterBase.write never reads the hierarchy, so none needs to be built for these
     * adapters.
     */
    @Override
    public boolean writeUsesManifestationHierarchy() {
	return false;
    }

    /**
     * No parameter checks are made for custom file adapters.
     */
    @Override
    public boolean areParametersValid() {
	return true;
    }

    @Override
    public void setProperties(Map<String, String> properties) {
	this.properties = properties;
    }

    @Override
    public Map<String, String> getProperties() {
	return properties;
    }

    /**
     * The volume is ignored. The FileBased write picks the location itself, and a null return
     * marks the whole XIP write as failed.
     */
    @Override
    public String writeFile(TypeFile file, File contentFile,
	    StorageVolume volume, ErrorWriter errorWriter, String errorCode) {
	// delegate to the FileBased method, which returns the file path
	return writeFile(file, contentFile, errorWriter, errorCode);
    }

    @Override
    protected boolean readFile(StorageVolume volume, String ingestedFileSetRef,
	    String fileRef, String path, File destinationFile,
	    ErrorWriter errorWriter, String errorCode) {
	// ensure parent directory exists and delegate to the FileBased method
	destinationFile.getParentFile().mkdirs();
	return readFile(path, destinationFile, errorWriter, errorCode);
    }

    @Override
    protected boolean deleteFile(StorageVolume volume,
	    String ingestedFileSetRef, String fileRef, String path,
	    ErrorWriter errorWriter, String errorCode) {
	// as this is a file based adapter, the path identifies the file
	// so delegate to pure delete file method
	return deleteFile(path, errorWriter, errorCode);
    }

    /**
     * The stored path doubles as the file id, so the volume, file set ref and file ref are not
     * needed.
     */
    @Override
    protected String calculateFixity(StorageVolume volume,
	    String ingestedFileSetRef, String fileRef, String path,
	    String algorithm) {
	// as this is a file based adapter, the path identifies the file
	// so delegate to pure calculate fixity method
	return calculateFixityFromId(path, algorithm);
    }

    @Override
    protected InputStream getInputStream(StorageVolume volume,
	    String ingestedFileSetRef, String fileRef, String path) {
	return getInputStreamFromId(path);
    }
}
