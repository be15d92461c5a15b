package com.valmera.sdb.core.storage.domain;

import com.valmera.sdb.core.domain.DomainObject;
import com.valmera.sdb.core.utilities.StringUtils;

import java.io.File;
import java.text.NumberFormat;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.io.FileSystemUtils;

/**
 * Represents a volume on which an adapter can store its files.
 */
@Entity
@Table(name = "VOLUMES")
public class StorageVolume extends DomainObject {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer id;

    /** The identifier that the adapter uses to this volume, usually a path */
    @Basic
    @Column(name = "VOLUME_IDENTIFIER", nullable = true, length = 2000)
    private String volumeIdentifier;

    @Basic
    private Boolean active;

    public StorageVolume() {
        active = true;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * @return - If we can access the directory then return the total space available
     * otherwise 0
     */
    public long getTotalSpace() {
        // A null identifier makes the File constructor throw, and that is caught and reported as
        // 0. A path that names no partition also yields 0.
        try {
            return new File(volumeIdentifier).getTotalSpace();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return - If we can access the directory then return the total space available
     * otherwise "Error"
     */
    public String getTotalSpaceFormatted() {
        if (getTotalSpace() == 0) {
            return "Error";
        }
        return StringUtils.getFormattedSize(getTotalSpace());
    }

    /**
     * @return - If we can access the directory then return the usable space available
     * otherwise 0
     */
    public long getUsableSpace() {
        // freeSpaceKb reports kilobytes, so multiply to get bytes: 2,000,000 KB gives
        // 2,048,000,000 bytes. If that call fails, fall back to the JDK's usable space, or to 0
        // for a blank identifier.
        try {
            return (FileSystemUtils.freeSpaceKb(volumeIdentifier) * 1024);
        }
        catch (Exception e) {
            if (StringUtils.hasText(volumeIdentifier)) {
                return new File(volumeIdentifier).getUsableSpace();
            } else {
                return 0;
            }
        }
    }

    /**
     * @return - the volumeIdentifier
     */
    public String getVolumeIdentifier() {
        return volumeIdentifier;
    }

    /**
     * @param volumeIdentifier - the volume identifier to set
     */
    public void setVolumeIdentifier(String volumeIdentifier) {
        this.volumeIdentifier = volumeIdentifier;
    }

    /**
     * @return - if the volume is active
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * @param active - if this volume is currently active
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * @return - the percentage free on the disk
     */
    public String getPercentageFree() {
        return formatPercenatge(getFreeSpaceAsPercentage());
    }

    /**
     * @return - the percentage used on the disk
     */
    public String getPercentageUsed() {
        return formatPercenatge(100 - getFreeSpaceAsPercentage());
    }

    /**
     * Rounds to a whole number in the default locale, so 33.6 gives "34". NaN and infinite inputs,
     * which arise when total space is 0, print as "0".
     */
    private static String formatPercenatge(Double percent) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        try {
            if (Double.isNaN(percent) || Double.isInfinite(percent)) {
                return numberFormat.format(0.0);
            } else {
                return numberFormat.format(percent);
            }
        } catch (Exception e) {
            return numberFormat.format(0.0);
        }
    }

    /**
     * @return - the percentage free on the disk
     */
    public double getFreeSpaceAsPercentage() {
        // With 25 GB usable of 100 GB total this gives 25.0. A total of 0 yields NaN or Infinity
        // rather than an exception, since this is floating-point division.
        return 100.0 * getUsableSpace() / (1.0 * getTotalSpace());
    }

    /**
     * @return - true if there is enough space on the volume to store the AIP
     */
    public Boolean hasSpaceForAIP(File aipFile) {
        // The test is strictly greater, so a file exactly the size of the free space does not fit.
        return (getUsableSpace() > aipFile.length());
    }
}
