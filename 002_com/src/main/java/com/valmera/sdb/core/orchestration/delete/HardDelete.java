/*
 * Contract for hard deletion of deliverable units and collections for a user. Each entity has
 * three overloads: one with an ErrorWriter report and agent, one with only the user, and one with
 * a forceDelete flag. Every method declares the same MetadataException, StorageException and
 * IndexDeleteException set.
 */
package com.valmera.sdb.core.orchestration.delete;

import com.valmera.sdb.core.metadatastore.api.domain.Collection;
import com.valmera.sdb.core.metadatastore.api.domain.DeliverableUnit;
import com.valmera.sdb.core.metadatastore.api.exception.MetadataException;
import com.valmera.sdb.core.orchestration.exception.StorageException;
import com.valmera.sdb.core.search.exception.IndexDeleteException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;

public interface HardDelete {

    void hardDeleteDeliverableUnit(DeliverableUnit du, ErrorWriter xipReport, String agent, SDBUserDetails userDetails) throws
            MetadataException, StorageException, IndexDeleteException;

    void hardDeleteDeliverableUnit(DeliverableUnit du, SDBUserDetails userDetails) throws MetadataException, StorageException, IndexDeleteException;

    /**
     * Only this overload and its collection counterpart take forceDelete; the report and agent
     * overloads have no such flag.
     */
    void hardDeleteDeliverableUnit(DeliverableUnit du, SDBUserDetails userDetails, boolean forceDelete) throws MetadataException, StorageException, IndexDeleteException;

    void hardDeleteCollection(Collection coll, ErrorWriter xipReport, String agent, SDBUserDetails userDetails) throws MetadataException, StorageException,
            IndexDeleteException;

    void hardDeleteCollection(Collection coll, SDBUserDetails userDetails) throws MetadataException, StorageException, IndexDeleteException;

    /**
     * Collection counterpart of the forceDelete overload, with the same declared exceptions as the
     * deliverable unit form.
     */
    void hardDeleteCollection(Collection coll, SDBUserDetails userDetails, boolean forceDelete) throws MetadataException, StorageException, IndexDeleteException;

}
