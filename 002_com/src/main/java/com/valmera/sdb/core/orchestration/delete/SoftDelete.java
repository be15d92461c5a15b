/*
 * Contract for soft deletion of deliverable units, collections and manifestations for a user.
 * Deliverable units and collections each have a user-only form, a form with an ErrorWriter report
 * and agent, and a single-entity form with an agent and a message. Every method declares only
 * MetadataException and IndexDeleteException, with no storage failure declared.
 */
package com.valmera.sdb.core.orchestration.delete;

import com.valmera.sdb.core.metadatastore.api.domain.Collection;
import com.valmera.sdb.core.metadatastore.api.domain.DeliverableUnit;
import com.valmera.sdb.core.metadatastore.api.domain.Manifestation;
import com.valmera.sdb.core.metadatastore.api.exception.MetadataException;
import com.valmera.sdb.core.search.exception.IndexDeleteException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;

public interface SoftDelete {

    void softDeleteDeliverableUnit(DeliverableUnit du, SDBUserDetails userDetails) throws MetadataException, IndexDeleteException;

    void softDeleteDeliverableUnit(DeliverableUnit du, ErrorWriter xipReport, String agent, SDBUserDetails userDetails) throws MetadataException,
            IndexDeleteException;

    /**
     * The single-entity forms take an agent and a message string instead of an ErrorWriter report.
     */
    void softDeleteSingleDeliverableUnit(DeliverableUnit du, SDBUserDetails userDetails, String agent, String message) throws MetadataException, IndexDeleteException;

    void softDeleteCollection(Collection coll, SDBUserDetails userDetails) throws MetadataException, IndexDeleteException;

    void softDeleteCollection(Collection coll, ErrorWriter xipReport, String agent, SDBUserDetails userDetails) throws MetadataException, IndexDeleteException;

    void softDeleteSingleCollection(Collection coll, SDBUserDetails userDetails, String agent, String message) throws MetadataException, IndexDeleteException;

    /**
     * Manifestations have only the single-entity form, with the same agent and message arguments.
     */
    void softDeleteSingleManifestation(Manifestation man, SDBUserDetails userDetails, String agent, String message) throws MetadataException, IndexDeleteException;

}
