package com.valmera.sdb.core.storage.persistence.dao;

import com.valmera.sdb.core.storage.domain.StorageMediaType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Persistence methods for the {@link com.valmera.sdb.core.storage.domain.StorageMediaType} entity
 * 
 */
public interface StorageMediaTypeDao{
	/**
	 * Get the StorageMediaType entity by its ID
	 * 
	 * @param id
	 *            identifier of the {@link com.valmera.sdb.core.storage.domain.StorageMediaType} object
	 * @return {@link com.valmera.sdb.core.storage.domain.StorageMediaType}
	 */
	StorageMediaType getById(Integer id);

	/**
	 * Get the StorageMediaType entity by its name
	 * 
	 * @param name
	 *            name of the {@link com.valmera.sdb.core.storage.domain.StorageMediaType} object
	 * @return {@link com.valmera.sdb.core.storage.domain.StorageMediaType}
	 */
	StorageMediaType getByName(String name);

	/**
	 * Delete the StorageMediaType entity
	 * 
	 * @param StorageMediaType
	 *            the {@link com.valmera.sdb.core.storage.domain.StorageMediaType} object to be deleted
	 * @return true if the object was deleted successfully
	 */
	Boolean delete(StorageMediaType StorageMediaType);

	/**
	 * Save the {@link com.valmera.sdb.core.storage.domain.StorageMediaType} object
	 * 
	 * @param StorageMediaType
	 *            {@link com.valmera.sdb.core.storage.domain.StorageMediaType} object The prepared object to be updated or created as
	 *            appropriate.
	 * @return the updated/created
	 *         {@link com.valmera.sdb.core.storage.domain.StorageMediaType} object
	 */
	@Transactional
	StorageMediaType save(StorageMediaType StorageMediaType);

	/**
	 * Get all {@link com.valmera.sdb.core.storage.domain.StorageMediaType} objects
	 * 
	 * @return all {@link com.valmera.sdb.core.storage.domain.StorageMediaType} objects. If no
	 *         {@link com.valmera.sdb.core.storage.domain.StorageMediaType} objects exist an empty list is returned.
	 */
	List<StorageMediaType> getAllEntities();

}
