package com.valmera.sdb.core.storage.domain;

import com.valmera.sdb.core.domain.TenantDomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;

/**
 * Domain object for a storage adapter on the Data Interoperability Server.
 * Storage Adapters tell the Data Interoperability Server where files are
 * stored.
 */
@Entity
@Table(name = "ADAPTERS", uniqueConstraints = @UniqueConstraint(columnNames = {"adapter_name", "TENANT_ID"}))
public class StorageAdapter extends TenantDomainObject {
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer id;

    // Holds at most 125 characters. The (adapter_name, TENANT_ID) constraint keeps it unique
    // within a tenant.
    @Column(nullable = false, length = 125, name = "adapter_name")
    private String name;

    private String location;

    private String description;

    // Soft-delete flag. Both isDeleted and getDeleted read it.
    private boolean deleted;

    /** The priority to use this type of adapter */
    @Column(name = "PRIORITY")
    @Enumerated(EnumType.ORDINAL)
    private StorageAdapterAccessType priority;

    /** The state to use this adapter in */
    @Column(name = "ADAPTER_MODE")
    @Enumerated(EnumType.STRING)
    private StorageAdapterMode adapterMode;

    @Column(name = "BEAN_NAME")
    private String adapterBeanName;

    // Volumes are saved and deleted with the adapter, and a volume removed from this list is
    // deleted as an orphan. The link goes through the ADAPTERS_STORAGE_VOLUMES join table.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, targetEntity = StorageVolume.class)
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @JoinTable(name = "ADAPTERS_STORAGE_VOLUMES",
            joinColumns = @JoinColumn(name = "ADAPTERS"),
            inverseJoinColumns = @JoinColumn(name = "STORAGE_VOLUMES"))
    private List<StorageVolume> storageVolumes;

    // Free-form settings stored in adapters_parameters. Keys are required; values may be null and
    // hold up to 2000 characters.
    @CollectionOfElements(fetch = FetchType.EAGER)
    @JoinTable(name = "adapters_parameters",
            joinColumns = @JoinColumn(name = "adapters"))
    @Column(name = "element", nullable = true, length = 2000)
    @MapKey(columns = @Column(name = "mapkey", nullable = false))
    private Map<String, String> parameters = new HashMap<String, String>();

    // Not persisted. It holds whatever a caller last set and starts null on every load.
    @Transient
    private String numberOfFilesOutOfSync;

    /**
     * Default bean constructor.
     */
    public StorageAdapter() {
        // Defaults for a new adapter: readable and writable, near-line priority, backed by the
        // fileAdapter bean, not deleted.
        adapterMode = StorageAdapterMode.READ_AND_WRITE;
        adapterBeanName = "fileAdapter";
        priority = StorageAdapterAccessType.NEAR_LINE;
        this.setDeleted(false);
    }

    /**
     * Creates a new Storage Adapter with the bean name of the adapter set.
     *
     * @param adapterBeanName The adapters bean name to store in the adapter object.
     */
    public StorageAdapter(String adapterBeanName) {
        // Runs the defaults first, then replaces only the bean name.
        this();
        this.adapterBeanName = adapterBeanName;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the adapterBeanName
     */
    public String getAdapterBeanName() {
        return adapterBeanName;
    }

    /**
     * @param adapterBeanName the adapterBeanName to set
     */
    public void setAdapterBeanName(String adapterBeanName) {
        this.adapterBeanName = adapterBeanName;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the priority
     */
    public StorageAdapterAccessType getPriority() {
        return priority;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(StorageAdapterAccessType priority) {
        // Stored by ordinal, so reordering or inserting StorageAdapterAccessType constants changes
        // the meaning of saved rows.
        this.priority = priority;
    }

    /**
     * @return the adapterMode
     */
    public StorageAdapterMode getAdapterMode() {
        return adapterMode;
    }

    /**
     * @param adapterMode the adapterMode to set
     */
    public void setAdapterMode(StorageAdapterMode adapterMode) {
        // Stored by constant name, so renaming a StorageAdapterMode constant stops existing rows
        // from matching. Must not be null, because isReadable and isWritable call equals on it.
        this.adapterMode = adapterMode;
    }


    /**
     * Returns the list of storage volumes associated with this adapter
     *
     * @return The list of storage volumes
     */
    public List<StorageVolume> getStorageVolumes() {
        // Created on first access, so callers can add volumes while the list is still null.
        if (storageVolumes == null) {
            storageVolumes = new ArrayList<StorageVolume>();
        }
        return storageVolumes;
    }

    /**
     * Returns a storage volume from the storageVolumes list contained
     * within the storage adapter
     * @param volumeId The volume id
     * @return The volume matching the passed in id else null
     */
    public StorageVolume getStorageVolumeById(Integer volumeId) {
        // Returns the first match in list order. Every volume must have an id, since equals is
        // called on it.
        for (StorageVolume volume : getStorageVolumes()) {
            if (volume.getId().equals(volumeId)) {
                return volume;
            }
        }
        return null;
    }

    /**
     * Returns the active volume on an adapter
     * @return The id of the active volume else null
     */
    public Integer getActiveVolumeID(){
        // When several volumes are active, the earliest in list order wins. Each volume's active
        // flag must be non-null to unbox.
        for(StorageVolume volume : getStorageVolumes()){
            if(volume.getActive()){
                return volume.getId();
            }
        }
        return null;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns true if the storage adapter can read files, false otherwise.
     */
    public Boolean isReadable() {
        // OFF_LINE is neither readable nor writable.
        return adapterMode.equals(StorageAdapterMode.READ_AND_WRITE) ||
                adapterMode.equals(StorageAdapterMode.READ_ONLY);
    }

    /**
     * Returns true if the storage can write files, false otherwise
     */
    public Boolean isWritable() {
        return adapterMode.equals(StorageAdapterMode.READ_AND_WRITE) ||
                adapterMode.equals(StorageAdapterMode.WRITE_ONLY);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameterMap) {
        this.parameters = parameterMap;
    }

    public void setNumberOfFilesOutOfSync(String synch) {
        this.numberOfFilesOutOfSync = synch;
    }

    public String getNumberOfFilesOutOfSync() {
        return numberOfFilesOutOfSync;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        return result;
    }


    // Equality rests on id alone. Two adapters with the same id are equal, and so are two of the
    // same class that both have null ids.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StorageAdapter that = (StorageAdapter) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }
}
