/*
 * Contract for replacing or applying generic metadata on deliverable units, collections,
 * manifestations and files. Each method takes the domain entity plus a list of GenericMetadata
 * from the xip package. Every entity has a user-only form and a form that adds a job id,
 * JobQueueProcess, ErrorWriter report and message. Every method returns nothing and declares only
 * UpdateMetadataException, so results are seen only through the entity or the report.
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
import com.valmera.sdb.core.xip.GenericMetadata;

import java.util.List;

public interface UpdateGenericMetadata {

	/**
	 * The job form passes the job id, queue process, report writer and message alongside the
	 * metadata list.
	 */
	void updateDeliverableUnitGenericMetadata(DeliverableUnit du, List<GenericMetadata> typeGenericMetdata, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails)
			throws UpdateMetadataException;

	void updateDeliverableUnitGenericMetadata(DeliverableUnit du, List<GenericMetadata> typeGenericMetdata, SDBUserDetails userDetails)
			throws UpdateMetadataException;

	void updateCollectionGenericMetadata(Collection col, List<GenericMetadata> typeGenericMetdata, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails)
			throws UpdateMetadataException;

	void updateCollectionGenericMetadata(Collection col, List<GenericMetadata> typeGenericMetdata, SDBUserDetails userDetails) throws UpdateMetadataException;

	void updateManifestationGenericMetadata(Manifestation man, List<GenericMetadata> typeGenericMetdata, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails)
			throws UpdateMetadataException;

	void updateManifestationGenericMetadata(Manifestation man, List<GenericMetadata> typeGenericMetdata, SDBUserDetails userDetails) throws UpdateMetadataException;

	/**
	 * Files alone also take a filePID string next to the File object, in both overloads.
	 */
	void updateFileGenericMetadata(File file, String filePID, List<GenericMetadata> typeGenericMetdata, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message, SDBUserDetails userDetails)
			throws UpdateMetadataException;

	void updateFileGenericMetadata(File file, String filePID, List<GenericMetadata> typeGenericMetdata, SDBUserDetails userDetails)
			throws UpdateMetadataException;

}
