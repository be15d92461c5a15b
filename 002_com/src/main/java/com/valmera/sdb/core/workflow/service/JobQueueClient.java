/*
 * Declares the lookups that job-queue workflow code relies on: the next or an identified job-queue
 * node, a named job queue service, and a callback URL.
 */
package com.valmera.sdb.core.workflow.service;

import com.valmera.sdb.core.jobqueue.service.JobQueueService;
import com.valmera.sdb.core.workflow.domain.JobQueueNode;

public interface JobQueueClient {

  JobQueueNode getNextNode();

  JobQueueNode getById(Integer currentStepId);

  JobQueueService getJobQueueClient(String name);

  String getCallbackURL();

}
