package com.valmera.sdb.core.storage.persistence.dao;

import com.valmera.sdb.core.storage.domain.FileLocation;
import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.domain.StorageMedia;
import com.valmera.sdb.core.storage.domain.StoredFileSetLocation;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Persistence methods for the {@link com.valmera.sdb.core.storage.domain.FileLocation} entity
 * 
 */
public interface FileLocationDao{

	/**
	 * Get the FileLocation entity by its ID
	 * 
	 * @param fileId
	 * @return FileLocation object
	 */
	FileLocation getById(Integer fileId);
	
	/**
	 * Save the FileLocation object
	 * 
	 * @param fid
	 * @return FileLocation object
	 */
	@Transactional
	FileLocation save(FileLocation fid);

	FileLocation getByFileRef(String fileRef);
	
	List<FileLocation> getFileLocationsOnMedia(StorageMedia storageMedia);

	@Transactional
	Boolean delete(FileLocation fileLocation);
	
	List<FileLocation> getFileLocations(StoredFileSetLocation sfsl);
	
	/**
	 * Returns a single match. getFileLocationsOnAdapter takes the same arguments and returns a
	 * list.
	 */
	FileLocationOnAdapter getFileLocationOnAdapter(StorageAdapter sa, String fileRef);
	
	/**
	 *  Find StoredFileSetLocation on adapter, then get list of 
	 *  FileLocationOnAdapter objects linked to that StoredFileSetLocation,
	 *  then find the one with the specified fileRef 
	 */
	@Transactional
	FileLocationOnAdapter getFileLocationOnAdapterWithAllFileLocationsForStoredFileSet(StorageAdapter sa, String fileRef);
	
	@Transactional
	List<FileLocationOnAdapter> getFileLocationsOnAdapter(StorageAdapter sa, String fileRef);
}
