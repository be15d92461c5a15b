package com.valmera.sdb.core.workflow.handlers;

import com.valmera.jobqueue.SubmitRequest;
import com.valmera.sdb.core.workflow.domain.StepInstance;

import java.util.Set;

import org.drools.runtime.process.WorkItem;

/**
 * Handles the execution of JobQueue jobs, passing through all parameters in the
 * workflow item as JobQueue request parameters
 */
public class PassThroughJobQueueHandler extends JobQueueWorkItemHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void addRequestParameters(WorkItem workItem,
                                        StepInstance stepInstance,
                                        SubmitRequest request) {

        // pass through all parameters in the work item to the JobQueue
        for (String key : (Set<String>) (Set) workItem.getParameters().keySet()) {
            // Parameters with a null value are skipped; all other values go through toString().
            // Keys are assumed to be strings.
            Object value = workItem.getParameters().get(key);
            if (value != null) {
                addRequestParameter(key, value.toString(), request);
            }
        }
    }
}
