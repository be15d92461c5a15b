/*
 * Persisted record of one storage medium: its name, its type, where it is, when it came into use,
 * usage totals for bytes stored, reads and writes, and a free-text content field. FileLocation
 * refers to it through a many-to-many join table, and its type is loaded eagerly with it. Only the
 * id is generated; every other value is set through plain setters with no checks.
 */
package com.valmera.sdb.core.storage.domain;

import com.valmera.sdb.core.domain.DomainObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "STORAGE_MEDIA")
public class StorageMedia extends DomainObject {
    /**
     * Generated on insert and has no setter, so it stays null on a new instance until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "ID")
    private Integer id;

    @Override
    public Integer getId() {
        return id;
    }

    @Column(nullable = false, name = "MEDIA_NAME")
    private String mediaName;

    /**
     * Required many-to-one link. The MEDIA_TYPE column is not nullable, so a medium cannot be
     * saved without a type.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = StorageMediaType.class)
    @JoinColumn(nullable = false, name = "MEDIA_TYPE")
    private StorageMediaType mediaType;

    @Column(nullable = false, name = "LOCATION")
    private String location;

    @Column(nullable = true, name = "ENTRY_DATE")
    private Date dateInUse;

    /**
     * The usage totals are wrapper types in nullable columns, so null means no value was recorded
     * rather than zero. Callers that add to them must handle null first.
     */
    @Column(nullable = true, name = "BYTES_STORED")
    private Long bytesStored;

    @Column(nullable = true, name = "READ_USAGE")
    private Integer readCount;

    @Column(nullable = true, name = "WRITE_USAGE")
    private Integer writeCount;

    @Column(nullable = true, name = "CONTENT")
    private String content;

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public StorageMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(StorageMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getDateInUse() {
        return dateInUse;
    }

    public void setDateInUse(Date dateInUse) {
        this.dateInUse = dateInUse;
    }

    public Long getBytesStored() {
        return bytesStored;
    }

    public void setBytesStored(Long bytesStored) {
        this.bytesStored = bytesStored;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public Integer getWriteCount() {
        return writeCount;
    }

    public void setWriteCount(Integer writeCount) {
        this.writeCount = writeCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
