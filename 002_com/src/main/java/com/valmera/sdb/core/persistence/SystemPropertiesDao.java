package com.valmera.sdb.core.persistence;

import com.valmera.sdb.core.domain.SystemProperties;

/**
 * The single record of system properties held in the database.
 */
public interface SystemPropertiesDao {

    /**
     * Get all the system properties from the db.
     *
     * @return system properties stored in the db
     */
    SystemProperties getSystemProperties();

    /**
     * Persists the given properties, creating the record if it is not stored yet.
     */
    void save(SystemProperties systemProperties);

}
