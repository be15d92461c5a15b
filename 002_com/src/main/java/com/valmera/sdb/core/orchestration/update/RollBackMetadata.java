/*
 * Contract for rolling back metadata of deliverable units, collections and files, each identified
 * by an old numeric id and a reference string. Deliverable units and files also have a form that
 * adds a job id, JobQueueProcess, ErrorWriter report and message. Every method declares only
 * RollBackMetadataException.
 */
package com.valmera.sdb.core.orchestration.update;

import com.valmera.sdb.core.jobqueue.engine.JobQueueProcess;
import com.valmera.sdb.core.orchestration.exception.RollBackMetadataException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.utilities.ErrorWriter;

public interface RollBackMetadata {

    /**
     * The job form adds the job id, queue process, report and message to the id, reference and
     * user.
     */
    void rollBackDeliverableUnit(Long oldDUId, String reference, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message,
                                 SDBUserDetails userDetails) throws RollBackMetadataException;

    void rollBackDeliverableUnit(Long oldDUId, String reference, SDBUserDetails userDetails) throws RollBackMetadataException;

    /**
     * Collections have only the short form, without job, report or message arguments.
     */
    void rollBackCollection(Long oldCollId, String reference, SDBUserDetails userDetails) throws RollBackMetadataException;

    void rollBackFile(Long oldFileId, String reference, SDBUserDetails userDetails) throws RollBackMetadataException;

    void rollBackFile(Long oldFileId, String reference, Integer jobId, JobQueueProcess jobQueueProcess, ErrorWriter xipReport, String message,
                      SDBUserDetails userDetails) throws RollBackMetadataException;

}
