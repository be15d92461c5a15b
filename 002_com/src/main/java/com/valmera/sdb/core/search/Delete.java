package com.valmera.sdb.core.search;

import com.valmera.sdb.core.metadatastore.api.domain.EntityType;
import com.valmera.sdb.core.search.entities.EventParent;
import com.valmera.sdb.core.search.exception.IndexWriteException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeFile;

import java.util.Map;

/**
 * Soft-deletes XIP entities from the search index. There is one implementation per kind of entity,
 * fetched by bean name through DeleteFactory. The collection and deliverable unit variants return
 * the unique refs they touched, with the entity type of each. Deletes become readable only after
 * commit is called.
 */
public interface Delete {
    /**
     * Soft delete collection and all children if recursive is true.
     *
     * @param collection the collection being deleted
     * @param recursive indicates if unpublished children should be deleted
     * @param userDetails user deleting the XIP
     *
     * @return Map<uniqueRef,XiponEntityType>
     * @throws IndexWriteException
     */

    public Map<String, EntityType>  delete( TypeCollection collection, boolean recursive, SDBUserDetails userDetails ) throws IndexWriteException;
    /**
     * Soft delete deliverable unit and all children if recursive is true.
     *
     * @param deliverableUnit the deliverable unit being deleted
     * @param recursive indicates if unpublished children should be deleted
     * @param userDetails user deleting the XIP
     *
     * @return Map<uniqueRef,XiponEntityType>
     * @throws IndexWriteException
     */
    public Map<String, EntityType>  delete( TypeDeliverableUnit deliverableUnit, boolean recursive, SDBUserDetails userDetails ) throws IndexWriteException;


    /**
     * Soft delete file.
     *
     * @param file the file being deleted
     * @param userDetails user deleting the XIP
     *
     * @throws IndexWriteException
     */
    public void delete(TypeFile file, SDBUserDetails userDetails) throws IndexWriteException;


    /**
     * call to delete events
     *
     * @param type the type of the event (hard coded enum)
     * @param uniqueRef uuid
     * @param userDetails the user doing the operation
     * @throws IndexWriteException
     */
    public void delete( EventParent type, String uniqueRef, SDBUserDetails userDetails ) throws IndexWriteException;

    /**
     * Tell the index to commit so that it becomes readable.
     *
     * @throws IndexWriteException
     */
    void commit() throws IndexWriteException;
}
