/*
 * Contract for restoring deliverable units, collections and manifestations, and for asking whether
 * a restore is allowed. Deliverable units and collections have a form with an agent, a form with
 * an agent, ErrorWriter report and organisation, and a single-entity form with organisation and
 * repository reference. The two permission checks take a reference string rather than a domain
 * object and declare only EntityDoesNotExistException.
 */
package com.valmera.sdb.core.orchestration.delete;

import com.valmera.sdb.core.metadatastore.api.domain.Collection;
import com.valmera.sdb.core.metadatastore.api.domain.DeliverableUnit;
import com.valmera.sdb.core.metadatastore.api.domain.Manifestation;
import com.valmera.sdb.core.metadatastore.api.exception.EntityDoesNotExistException;
import com.valmera.sdb.core.metadatastore.api.exception.MetadataException;
import com.valmera.sdb.core.orchestration.exception.RestoreIndexException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.IOException;

public interface Restore {

	void restoreDeliverableUnit(DeliverableUnit du, String agent, SDBUserDetails userDetails) throws MetadataException, RestoreIndexException, IOException;

	/**
	 * Adds an ErrorWriter report and an organisation to the agent-only form; both declare
	 * IOException.
	 */
	void restoreDeliverableUnit(DeliverableUnit du, String agent, ErrorWriter xipReport, String organisation, SDBUserDetails userDetails) throws MetadataException, RestoreIndexException, IOException;

	/**
	 * The single-entity form takes a repository reference but no agent, and unlike the other forms
	 * does not declare IOException.
	 */
	void restoreSingleDeliverableUnit(DeliverableUnit du, SDBUserDetails userDetails, String organisation, String repositoryRef) throws MetadataException, RestoreIndexException;

	void restoreCollection(Collection coll, String agent, SDBUserDetails userDetails) throws MetadataException, RestoreIndexException, IOException;

	void restoreCollection(Collection coll, String agent, ErrorWriter xipReport, String organisation, SDBUserDetails userDetails) throws MetadataException, RestoreIndexException, IOException;

	void restoreSingleCollection(Collection col, SDBUserDetails userDetails, String organisation, String repositoryRef) throws MetadataException, RestoreIndexException;

	/**
	 * Manifestations have only this single-entity form, and unlike the other single forms it takes
	 * an agent and declares IOException.
	 */
	void restoreSingleManifestation(Manifestation man, String agent, SDBUserDetails userDetails, String organisation, String repositoryRef) throws MetadataException, RestoreIndexException, IOException;
    
    /**
     * Declares EntityDoesNotExistException; its default message names the entity type and
     * reference, which callers can also read through its getters.
     */
    boolean isCollectionRestoreAllowed(String reference, SDBUserDetails userDetails) throws EntityDoesNotExistException;
    
    boolean isDURestoreAllowed(String reference, SDBUserDetails userDetails) throws EntityDoesNotExistException;

}
