package com.valmera.sdb.core.persistence;

import com.valmera.sdb.core.domain.SystemSettingKey;
import com.valmera.sdb.core.domain.SystemSettings;

import java.util.List;

/**
 * Key/value system settings, plus the set of keys that may still be used. A key is the identifier
 * of a setting, so each key maps to at most one stored setting.
 */
public interface SystemSettingsDao {

    /**
     * Gets a system setting based on a key.
     *
     * @param key the key of the setting
     * @return The system setting
     */
    SystemSettings getSettingValue(String key);

    /**
     * Get all of the system settings
     *
     * @return list of system settings
     */
    List<SystemSettings> getAllSettings();

    /**
     * Get the list of keys that are available to save.
     *
     * @return list of system setting keys
     */
    List<SystemSettingKey> getAllAvailableKeys();

    /**
     * Save the setting
     *
     * @param key   key of the new setting to save
     * @param value value of the new setting to save
     * @return the saved setting
     */
    SystemSettings saveSetting(String key, String value);

    /**
     * Delete the setting from the settings table.
     *
     * @param key the key of what setting to delete
     */
    void deleteSetting(String key);
}
