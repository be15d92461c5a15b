/*
 * Contract for applying xip package updates to deliverable units, collections, files and
 * manifestations, returning the matching domain object. Each entity has a user-only overload and
 * one that also takes a job id, JobQueueProcess, ErrorWriter report and message. Every method
 * declares only UpdateMetadataException.
 */
package com.valmera.sdb.core.orchestration.update;

import com.valmera.sdb.core.jobqueue.engine.JobQueueProcess;
import com.valmera.sdb.core.metadatastore.api.domain.Collection;
import com.valmera.sdb.core.metadatastore.api.domain.DeliverableUnit;
import com.valmera.sdb.core.metadatastore.api.domain.File;
import com.valmera.sdb.core.metadatastore.api.domain.Manifestation;
import com.valmera.sdb.core.orchestration.exception.UpdateMetadataException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeManifestation;

public interface Update {

	/**
	 * Returns the domain DeliverableUnit for the given xip deliverable unit; the user-only
	 * overload below takes the same input without job or report arguments.
	 */
	DeliverableUnit updateDeliverableUnit(TypeDeliverableUnit xipDeliverableUnit, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails) throws UpdateMetadataException;

	DeliverableUnit updateDeliverableUnit(TypeDeliverableUnit xipDeliverableUnit, SDBUserDetails userDetails) throws UpdateMetadataException;

	Collection updateCollection(TypeCollection xipCollection, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails) throws UpdateMetadataException;

	Collection updateCollection(TypeCollection xipCollection, SDBUserDetails userDetails) throws UpdateMetadataException;

	/**
	 * Files alone take a filePID string alongside the xip object, in both the job and the
	 * user-only overload.
	 */
	File updateFile(TypeFile xipFile, String filePID, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails) throws UpdateMetadataException;
	
	File updateFile(TypeFile xipFile, String filePID, SDBUserDetails userDetails) throws UpdateMetadataException;
	
	Manifestation updateManifestation(TypeManifestation xipManifestation, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails)
			throws UpdateMetadataException;
	
	Manifestation updateManifestation(TypeManifestation xipManifestation, SDBUserDetails userDetails) throws UpdateMetadataException;

}
