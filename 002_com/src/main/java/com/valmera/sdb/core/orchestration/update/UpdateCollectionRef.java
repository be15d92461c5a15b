/*
 * Contract for changing which collection an entity belongs to, using reference strings rather than
 * domain objects. A collection gets a new parent collection reference and a deliverable unit gets
 * a collection reference. Each has a user-only form and a form that adds a job id,
 * JobQueueProcess, ErrorWriter report and message, and all declare UpdateMetadataException.
 */
package com.valmera.sdb.core.orchestration.update;

import com.valmera.sdb.core.jobqueue.engine.JobQueueProcess;
import com.valmera.sdb.core.orchestration.exception.UpdateMetadataException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;

public interface UpdateCollectionRef {

	void updateCollectionParentCollectionRef(String oldCollReference, String newParentCollReference, SDBUserDetails userDetails) throws UpdateMetadataException;

	void updateCollectionParentCollectionRef(String oldCollReference, String newParentCollReference, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails)
			throws UpdateMetadataException;

	/**
	 * Both deliverable unit forms take the unit reference first, then a collection reference,
	 * though the parameter is named differently in each.
	 */
	void updateDeliverableUnitCollectionRef(String deliverableUnitReference, String oldCollReference, SDBUserDetails userDetails) throws UpdateMetadataException;

	void updateDeliverableUnitCollectionRef(String deliverableUnitReference, String newCollRef, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails)
			throws UpdateMetadataException;

}
