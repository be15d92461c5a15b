package com.valmera.sdb.core.workflow.handlers;

import com.valmera.jobqueue.RequestParam;
import com.valmera.jobqueue.Response;
import com.valmera.jobqueue.SubmitRequest;
import com.valmera.jobqueue.UserDetails;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.workflow.domain.JobQueueNode;
import com.valmera.sdb.core.workflow.domain.StepInstance;

import org.drools.runtime.process.WorkItem;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

/**
 * Handles the execution of jobs on the JobQueue web service
 */
public abstract class JobQueueWorkItemHandler extends SdbWorkItemHandler {

    /**
     * command to run on the JobQueue
     */
    protected String command;

    /**
     * Defines the command to run on the JobQueue
     *
     * @param command command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Determines whether configured correctly.
     *
     * @return boolean indicator.
     */
    public boolean isConfiguredCorrectly() {
        return (workflowEngine != null) &&
               (workflowInstanceDao != null) &&
               (stepInstanceDao != null);
    }

    /**
     * Carry out step of executing the job
     *
     * @param workItem workflow item
     * @param stepInstance step instance
     */
    protected void executeStep(WorkItem workItem,
                               StepInstance stepInstance) {

        // The step UUID is also the request ID sent to the JobQueue. createSubmitRequest uses it
        // to reload the step, and the success log reports it.
        String uuid = stepInstance.getUuid();

        // build a request to submit up to JobQueue
        SubmitRequest request = createSubmitRequest(workItem, uuid);

        if (log.isDebugEnabled()) {
            log.debug(String.format("Submitting job %s [%s]", command,
                                    workItem.toString()));
        }

        // Stays null if no node is assigned or every attempt throws, which fails the step below.
        Response response = null;

        String submitMessageText = null;

        // Attempts are counted from 0, so there are at most three calls. The waits after failures
        // are 1 s, 2 s and 3 s, including after the third failure, so a full failure spends 6 s
        // asleep.
        int submitRetries = 0;

        // try the call up to 3 times
        while (submitRetries < 3) {
            try {

                // get the responsible client for this workflow and submit
                JobQueueNode jobQueueNode = stepInstance.getWorkflowInstance().getJobQueueNode();
                // A missing node is not retried: the loop breaks with a null response and this
                // message becomes the error text.
                if (jobQueueNode == null) {
                    submitMessageText = "No JobQueue node assigned to this " +
                                        "workflow instance";
                    log.error(submitMessageText);
                } else {
                    // Any call that returns ends the loop, so a response reporting failure is not
                    // resubmitted.
                    response = jobQueueClient.getJobQueueClient(
                            jobQueueNode.getWebServiceEndPoint()).submitJob(request);
                }

                // if get here without exception we can break out the loop
                break;
            } catch (Exception ex) {
                // This always ends up holding the latest exception's message, which may be null.
                if ((submitMessageText == null) ||
                    (!submitMessageText.equalsIgnoreCase(ex.getMessage()))) {
                    submitMessageText = ex.getMessage();
                }

                if (log.isDebugEnabled()) {
                    log.debug("Exception submitting job to JobQueue", ex);
                }
            }

            log.warn(String.format(
                    "Failed to submit job %s [%s] to JobQueue; will attempt " +
                    "to retry shortly", command, workItem.toString()));

            // wait a moment before trying again
            try {
                // An interrupt during the wait restores the flag and ends the retries.
                Thread.sleep(1000 * (submitRetries + 1));
            } catch (InterruptedException sleepEx) {
                Thread.currentThread().interrupt();
                break;
            }

            submitRetries++;
        }

        // if the response is null then it has not been possible to contact the
        // job queue.
        // Cause this step to fail by throwing a runtime exception.
        if ((response == null) || (!response.isSuccess())) {
            // This RuntimeException is caught in executeWorkItem, which records SDB_WFLW_01 and
            // acknowledges the step as unsuccessful.
            log.warn(String.format("Error submitting job %s [%s]",
                                   command,
                                   workItem.toString()));
            throw new RuntimeException(String.format(
                    "Unsuccessful submission of job %s to JobQueue: %s",
                    command,
                    submitMessageText));
        }

        log.info(String.format("Submitted job %s [%s]: %s",
                               command,
                               workItem.toString(),
                               uuid));
    }

    /**
     * Builds a submit request using the supplied work item
     *
     * @param workItem the work item with parameters
     * @param requestId request unique ID
     * @return populated submit request object
     */
    private SubmitRequest createSubmitRequest(final WorkItem workItem,
                                              final String requestId) {
        // The request is built in a transaction using the template's PROPAGATION_REQUIRED. The
        // step and its workflow instance are re-read there by UUID rather than taken from the
        // caller's instance.
        return transactionTemplate.execute(
                new TransactionCallback<SubmitRequest>() {
                    @Override
                    public SubmitRequest doInTransaction(
                            TransactionStatus transactionStatus) {
                        SubmitRequest request = new SubmitRequest();

                        StepInstance stepInstance = stepInstanceDao.getByUuid(
                                requestId);

                        // define callback url
                        request.setCallbackURL(
                                jobQueueClient.getCallbackURL());

                        // add standard parameters
                        request.setCommand(command);
                        request.setWorkArea(stepInstance.getStepWorkArea());
                        // Returned requests are matched by this ID, which is the step UUID.
                        request.setRequestID(requestId);

                        // add the group identifier and user details for access ctrl
                        request.setAccessToken(
                                stepInstance.getWorkflowInstance().getWorkflowGroupId());
                        UserDetails userDetails = new UserDetails();
                        userDetails.setName(
                                stepInstance.getWorkflowInstance().getUsername());

                        userDetails.setTenantId(
                                stepInstance.getWorkflowInstance().getTenantId());

                        // Null roles leave the role list empty rather than failing.
                        if (stepInstance.getWorkflowInstance().getRoles() != null) {
                            userDetails.getRole().addAll(stepInstance.getWorkflowInstance().getRoles());
                        }

                        request.setUser(userDetails);

                        // subclasses decide which work item parameters are passed
                        addRequestParameters(workItem, stepInstance, request);

                        // Added after the subclass parameters. addRequestParameter appends without
                        // checking keys, so a subclass that also adds "WorkflowGroup" produces two
                        // entries.
                        addRequestParameter("WorkflowGroup",
                                            stepInstance.getWorkflowInstance().getWorkflowGroupId(),
                                            request);

                        return request;
                    }
                });

    }

    /**
     * Adds in the request parameters to pass up to the JobQueue
     *
     * @param workItem workflow item
     * @param stepInstance step instance
     * @param request request object (parameter list in here)
     */
    protected abstract void addRequestParameters(WorkItem workItem,
                                                 StepInstance stepInstance,
                                                 SubmitRequest request);

    /**
     * Adds a request parameter to the request
     *
     * @param key parameter name
     * @param value parameter value
     * @param request request to add to
     */
    protected void addRequestParameter(String key,
                                       String value,
                                       SubmitRequest request) {
        // The key and value are stored as given, including null.
        RequestParam param = new RequestParam();
        param.setKey(key);
        param.setValue(value);

        request.getParameter().add(param);
    }

    /**
     * Serializes an argument and returns as a String
     *
     * @param object object to serialize
     * @param rootTag root XML tag to include
     * @return object serialized to a String
     */
    public static String serializeArgument(Object object,
                                           String rootTag) {
        return XMLUtilities.serializeObject(object, rootTag);
    }
}
