/*
 * Read view of a stored file, giving its name, size, working path and its lists of format, fixity
 * and property records. Besides the inherited soft delete, a file can be marked pending hard
 * delete and queried for that mark.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import java.util.Date;
import java.util.List;

import javax.persistence.Transient;

public interface File extends ClobEntity {
        
    public String getFileRef();
    
    public String getFileName();
        
    public Long getFileSize();
    
    public Integer getNumberBitstreams();
    
    public boolean isDirectory();
                
    public Date getLastModified();
    
    public String getIngestedFileSetRef();
    
    public List<FormatInfo> getFileFormatInfo();
    
    public List<FixityInfo> getFileFixityInfo();
    
    public List<FileProperty> getFileProperties();
    
    public Boolean isValid();

	public Boolean isWellFormed();
    
    public String getWorkingPath();
    
    public void pendingHardDelete();
    
    public boolean isExtant();

	@Transient
	public boolean isPendingHardDelete();
    
}
