/*
 * Persisted record placing one file set on one storage adapter, with an optional path, volume id
 * and store status. The table's unique constraint allows only one row per file set and adapter
 * pair. It owns the many-to-many link to FileLocation through FS_LOCATION_FILE_LOCATIONS, which
 * loads lazily and cascades every operation. The constructor fixes the file set id, and the other
 * fields change through setters.
 */
package com.valmera.sdb.core.storage.domain;

import com.valmera.sdb.core.domain.DomainObject;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "FS_LOCATION",
    uniqueConstraints=@UniqueConstraint(columnNames={"FILE_SET_ID", "STORAGE_ADAPTER_ID"}))
public class StoredFileSetLocation extends DomainObject {

    private static final String CONTENT_DIR = "content";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer id;

    @Override
    public Integer getId() {
        return id;
    }

    @Column(nullable = false, name = "FILE_SET_ID")
    private String fileSetId;

    @Column(nullable = true, name = "PATH")
    private String path;

    // A plain number rather than a link to StorageVolume, so nothing in the mapping checks that
    // the volume exists.
    @Column(nullable = true, name = "VOLUME_ID")
    private Integer volumeId;

    @Column(nullable = true, name = "STORE_STATUS")
    private String storeStatus;

    @ManyToOne(fetch = FetchType.EAGER, targetEntity = StorageAdapter.class)
    @JoinColumn(name = "STORAGE_ADAPTER_ID")
    private StorageAdapter storageAdapter;

    // Owning side of the link that FileLocation maps back with mappedBy, so adding a FileLocation
    // here is what writes the join row. Saving or deleting this record cascades to its file
    // locations.
    @ManyToMany(cascade = CascadeType.ALL, fetch=FetchType.LAZY, targetEntity = FileLocation.class)
    @JoinTable(name = "FS_LOCATION_FILE_LOCATIONS",
            joinColumns =  @JoinColumn(name = "STORED_FILE_SET_LOCATIONS"),
            inverseJoinColumns = @JoinColumn(name = "FILE_LOCATIONS"))
    private Set<FileLocation> fileLocations = new HashSet<FileLocation>();

    // No-argument constructor for JPA loading.
    protected StoredFileSetLocation() {}

    public StoredFileSetLocation(String fileSetId, String path) {
        this();
        this.fileSetId = fileSetId;
        this.path = path;
    }


    public String getFileSetId() {
        return fileSetId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(Integer volumeId) {
        this.volumeId = volumeId;
    }

    public String getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(String storeStatus) {
        this.storeStatus = storeStatus;
    }

    public Set<FileLocation> getFileLocations() {
        return fileLocations;
    }

    public void setFileLocations(Set<FileLocation> fileLocations) {
        this.fileLocations = fileLocations;
    }

    public StorageAdapter getStorageAdapter() {
        return storageAdapter;
    }

    public void setStorageAdapter(StorageAdapter storageAdapter) {
        this.storageAdapter = storageAdapter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StoredFileSetLocation that = (StoredFileSetLocation) o;

        // Equality needs fileSetId, id and adapter all to match, with null equal only to null.
        // Because id is compared, a saved record and an unsaved copy with the same file set and
        // adapter are unequal.
        if (fileSetId != null ? !fileSetId.equals(that.fileSetId) : that.fileSetId != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (storageAdapter != null ? !storageAdapter.equals(that.storageAdapter) :
            that.storageAdapter != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined with multiplier 31. The id is null, and
        // counts as 0, until the record is saved, so the hash changes once an id is generated.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (fileSetId != null ? fileSetId.hashCode() : 0);
        result = 31 * result + (storageAdapter != null ? storageAdapter.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // For file set fs1 on an adapter named disk, this gives the text fs1 on disk.
        return getFileSetId() + " on " + getStorageAdapter().getName();
    }
}
