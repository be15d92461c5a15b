/*
 * Reads and writes the single SystemProperties row through Spring's Hibernate template, looking it
 * up at a fixed identifier.
 */
package com.valmera.sdb.core.persistence;

import com.valmera.sdb.core.domain.SystemProperties;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class SystemPropertiesDaoHibImpl extends HibernateDaoSupport implements SystemPropertiesDao {

    /**
     * getSystemProperties looks up only this key; save relies on whatever id the passed object
     * already holds.
     */
    public static final Integer id = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    public SystemProperties getSystemProperties() {
        // Hibernate's get returns null when no row has this id.
        return (SystemProperties) getHibernateTemplate().get(SystemProperties.class, id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void save(SystemProperties systemProperties){
        getHibernateTemplate().saveOrUpdate(systemProperties);
    }
}
