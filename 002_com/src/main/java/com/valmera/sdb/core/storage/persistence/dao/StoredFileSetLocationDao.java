package com.valmera.sdb.core.storage.persistence.dao;

import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.domain.StoredFileSetLocation;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Persistence methods for the {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation} entity
 * 
 */
public interface StoredFileSetLocationDao{
	/**
	 * Get the StoredFileSetLocation entity by its ID
	 * 
	 * @param id
	 *            identifier of the {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation} object
	 * @return {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation}
	 */
	StoredFileSetLocation getById(Integer id);

	/**
	 * Get all {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation} objects
	 * 
	 * @return all {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation} objects. If no
	 *         {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation} objects exist an empty list is returned.
	 */
	List<StoredFileSetLocation> getAllEntities();

	/**
	 * Get a StoredFileSetLocation by file set id and storage adapter
	 * 
	 * @return StoredFileSetLocation objects. If no StoredFileSetLocation object exists with this file set id return null.
	 */
	StoredFileSetLocation getByFileSetId(String fileSetId, StorageAdapter adapter);

	@Transactional
	StoredFileSetLocation getByFileSetIdIncludingFileLocations(String fileSetId, StorageAdapter adapter);

	/**
	 * Save the {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation} object
	 * 
	 * @param StoredFileSetLocation
	 *            {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation} object The prepared object to be updated or created as
	 *            appropriate.
	 * @return the updated/created
	 *         {@link com.valmera.sdb.core.storage.domain.StoredFileSetLocation} object
	 */
	@Transactional
	StoredFileSetLocation save(StoredFileSetLocation StoredFileSetLocation);

	/**
	 * Takes the adapter's numeric id instead of the StorageAdapter object used by the lookups
	 * above. It returns a primitive long, so a caller never receives null from it.
	 */
	long getNumberOfFileSetsOnAdapter(Integer adapterId);
}
