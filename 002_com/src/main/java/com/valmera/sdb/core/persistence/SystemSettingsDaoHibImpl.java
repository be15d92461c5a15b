/*
 * Stores string key/value settings through Spring's Hibernate template, with the setting key as
 * identifier. saveSetting and deleteSetting both go through getSettingValue, and
 * getAllAvailableKeys lists the SystemSettingKey entries that have no stored setting yet.
 */
package com.valmera.sdb.core.persistence;

import com.valmera.sdb.core.domain.SystemSettingKey;
import com.valmera.sdb.core.domain.SystemSettings;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class SystemSettingsDaoHibImpl extends HibernateDaoSupport implements SystemSettingsDao {

    /**
     * {@inheritDoc}
     */
    @Override
    public SystemSettings getSettingValue(String key) {
        // Returns null when no setting exists for the key, which deleteSetting checks for.
        return (SystemSettings) getHibernateTemplate().get(SystemSettings.class, key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<SystemSettings> getAllSettings() {
        return (List<SystemSettings>) getHibernateTemplate().find("from SystemSettings order by key asc");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<SystemSettingKey> getAllAvailableKeys() {
        // The subquery drops keys already stored, so a key leaves this list once saveSetting
        // stores it and comes back after deleteSetting removes it.
        return (List<SystemSettingKey>) getHibernateTemplate().find("from SystemSettingKey k where k.key not in (select s.key from SystemSettings s)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public SystemSettings saveSetting(String key, String value) {
        SystemSettings setting = new SystemSettings();
        setting.setKey(key);
        setting.setValue(value);
        // The caller gets the setting read back through getSettingValue rather than this new
        // object.
        getHibernateTemplate().saveOrUpdate(setting);
        return getSettingValue(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = false)
    public void deleteSetting(String key) {
        SystemSettings setting = getSettingValue(key);
        // An unknown key is a no-op rather than an error.
        if (setting != null) {
            getHibernateTemplate().delete(setting);
        }
    }
}
