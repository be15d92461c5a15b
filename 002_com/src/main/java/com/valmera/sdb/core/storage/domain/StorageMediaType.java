package com.valmera.sdb.core.storage.domain;

import com.valmera.sdb.core.domain.DomainObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A kind of storage medium, referred to by StorageMedia through its MEDIA_TYPE column and looked
 * up by id or by name.
 */
@Entity
@Table(name = "STORAGE_MEDIA_TYPE")
public class StorageMediaType extends DomainObject {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "ID")
    private Integer id;

    @Column(nullable = false, name = "NAME")
    private String name;

    @Override
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
