/*
 * Persisted record of one file: a required reference, an optional path and a one-character storage
 * status. It links to the storage media that hold it through the STORAGE_MEDIA_LOCATIONS join
 * table. It also links to the stored file-set locations that list it, but StoredFileSetLocation's
 * fileLocations field owns that link, so changes reach the database only from that side. Both
 * links load eagerly with the record.
 */
package com.valmera.sdb.core.storage.domain;

import com.valmera.sdb.core.domain.DomainObject;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name = "FILE_LOCATION")
public class FileLocation extends DomainObject {
    /**
     * Status codes kept in the STATUS column. A location built with the public constructor starts
     * at STATUS_NOT_STORED.
     */
    public static final char STATUS_NOT_STORED = 'N';
    public static final char STATUS_FILE_STORED = 'Y';
    public static final char STATUS_DIRECTORY_STORED = 'D';
    public static final char STATUS_NOT_EXTANT = 'E';

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "FILE_LOCATION_ID")
    private Integer id;

    @Override
    public Integer getId() {
        return id;
    }

    @Column(nullable = false, name = "FILE_REF")
    private String fileRef;

    @Column(nullable = true, name = "FILE_PATH")
    private String filePath;

    @Column(nullable = false, name = "STATUS")
    private char status;

    /**
     * Has no initializer, unlike storedFileSetLocations, so it is null on a new instance until a
     * set is assigned.
     */
    @ManyToMany(fetch = FetchType.EAGER, targetEntity = StorageMedia.class)
    @JoinTable(name = "STORAGE_MEDIA_LOCATIONS",
            joinColumns = @JoinColumn(name = "FILE_LOCATION_ID"),
            inverseJoinColumns = @JoinColumn(name = "STORAGE_MEDIA_ID"))
    private Set<StorageMedia> mediaLocations;
    
    @ManyToMany(fetch=FetchType.EAGER, mappedBy = "fileLocations", targetEntity = StoredFileSetLocation.class)
    private Set<StoredFileSetLocation> storedFileSetLocations = new HashSet<StoredFileSetLocation>();

    /**
     * No-argument constructor for JPA loading. It leaves status as the char zero value until the
     * row is loaded.
     */
    protected FileLocation() {
    }

    public FileLocation(String fileRef, String filePath) {
        this();

        this.status = FileLocation.STATUS_NOT_STORED;
        this.fileRef = fileRef;
        this.filePath = filePath;
    }

    public String getFilePath() {
        // A null path is returned as an empty string, so callers never get null here even though
        // the column allows it.
        return filePath == null ? "" : filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileRef() {
        return fileRef;
    }

    public void setFileRef(String fileRef) {
        this.fileRef = fileRef;
    }

    public Set<StoredFileSetLocation> getStoredFileSetLocations() {
        return storedFileSetLocations;
    }

    public void setStoredFileSetLocations(Set<StoredFileSetLocation> storedFileSetLocations) {
        this.storedFileSetLocations = storedFileSetLocations;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public Set<StorageMedia> getMediaLocations() {
        return mediaLocations;
    }

    public void setMediaLocations(Set<StorageMedia> mediaLocations) {
        this.mediaLocations = mediaLocations;
    }
}
