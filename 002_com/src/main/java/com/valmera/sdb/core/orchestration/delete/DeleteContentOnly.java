/*
 * Contract for deleting a deliverable unit or a collection on behalf of a user. Each entity has
 * one overload that also takes an ErrorWriter report and an agent string, and one that takes only
 * the entity and user. Only the deliverable unit methods declare UpdateMetadataException, so
 * callers using both kinds must handle it for deliverable units alone.
 */
package com.valmera.sdb.core.orchestration.delete;

import com.valmera.sdb.core.metadatastore.api.domain.Collection;
import com.valmera.sdb.core.metadatastore.api.domain.DeliverableUnit;
import com.valmera.sdb.core.metadatastore.api.exception.MetadataException;
import com.valmera.sdb.core.orchestration.exception.StorageException;
import com.valmera.sdb.core.orchestration.exception.UpdateMetadataException;
import com.valmera.sdb.core.search.exception.IndexDeleteException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;

public interface DeleteContentOnly {

	/**
	 * The report and agent overload; the two-argument overload below omits both.
	 */
	void deleteDeliverableUnit(DeliverableUnit du, ErrorWriter xipReport, String agent, SDBUserDetails userDetails) throws MetadataException, StorageException, IndexDeleteException, UpdateMetadataException;

	void deleteDeliverableUnit(DeliverableUnit du, SDBUserDetails userDetails) throws MetadataException, StorageException, IndexDeleteException, UpdateMetadataException;

	/**
	 * Unlike the deliverable unit forms, these collection forms do not declare
	 * UpdateMetadataException.
	 */
	void deleteCollection(Collection coll, ErrorWriter xipReport, String agent, SDBUserDetails userDetails) throws MetadataException, StorageException, IndexDeleteException;

	void deleteCollection(Collection coll, SDBUserDetails userDetails) throws MetadataException, StorageException, IndexDeleteException;

}
