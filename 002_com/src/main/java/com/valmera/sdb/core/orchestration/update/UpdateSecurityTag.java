/*
 * Contract for setting a security tag on a collection or deliverable unit found by reference. A
 * tag is given by a namespace string and a boolean value. Each entity has a user-only form and a
 * form that adds a job id, JobQueueProcess, ErrorWriter report and message, all declaring
 * UpdateMetadataException.
 */
package com.valmera.sdb.core.orchestration.update;

import com.valmera.sdb.core.jobqueue.engine.JobQueueProcess;
import com.valmera.sdb.core.orchestration.exception.UpdateMetadataException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;

public interface UpdateSecurityTag {

	/**
	 * The value is a primitive boolean, so a null value cannot be passed.
	 */
	void updateCollectionSecurityTag(String collectionReference, String securityTagNamespace, boolean securityTagValue, SDBUserDetails userDetails) throws UpdateMetadataException;

	void updateCollectionSecurityTag(String collectionReference, String securityTagNamespace, boolean securityTagValue, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails) throws UpdateMetadataException;

	void updateDeliverableUnitSecurityTag(String deliverableUnitReference, String securityTagNamespace, boolean securityTagValue, SDBUserDetails userDetails) throws UpdateMetadataException;

	void updateDeliverableUnitSecurityTag(String deliverableUnitReference, String securityTagNamespace, boolean securityTagValue, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails) throws UpdateMetadataException;

}
