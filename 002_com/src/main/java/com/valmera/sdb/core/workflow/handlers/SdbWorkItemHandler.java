package com.valmera.sdb.core.workflow.handlers;

import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.security.domain.SDBUserDetailsImpl;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.ErrorWriterFactory;
import com.valmera.sdb.core.workflow.EditableErrorStep;
import com.valmera.sdb.core.workflow.WorkflowEngine;
import com.valmera.sdb.core.workflow.dao.StepInstanceDao;
import com.valmera.sdb.core.workflow.dao.WorkflowInstanceDao;
import com.valmera.sdb.core.workflow.domain.JobQueueNode;
import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.StepInstanceFactory;
import com.valmera.sdb.core.workflow.domain.WorkflowErrorStatus;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstanceState;
import com.valmera.sdb.core.workflow.service.JobQueueClient;
import com.valmera.sdb.core.workflow.utilities.ProcessUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.drools.process.instance.WorkItemHandler;
import org.drools.runtime.StatefulKnowledgeSession;
import org.drools.runtime.process.NodeInstance;
import org.drools.runtime.process.WorkItem;
import org.drools.runtime.process.WorkItemManager;
import org.drools.runtime.process.WorkflowProcessInstance;
import org.drools.workflow.instance.node.WorkItemNodeInstance;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.userdetails.User;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Superclass of all work item handlers
 */
public abstract class SdbWorkItemHandler implements WorkItemHandler,
                                                    KnowledgeSessionAware {

    // Drools knowledge session
    protected StatefulKnowledgeSession ksession;

    /**
     * Set together with the knowledge session. With the session ID and process instance ID it
     * identifies the workflow instance in getBySession.
     */
    protected String tenantId;

    // the workflow engine
    protected WorkflowEngine workflowEngine;

    // workflow instance DAO
    protected WorkflowInstanceDao workflowInstanceDao;

    // step instance DAO
    protected StepInstanceDao stepInstanceDao;

    // step instance factory
    private StepInstanceFactory stepInstanceFactory;

    // errors interface used to provide information on each step error
    protected Class<? extends EditableErrorStep> errorsInterface;

    // general-purpose logger
    protected Logger log = Logger.getLogger(getClass());

    // the ErrorWriter factory
    protected ErrorWriterFactory errorWriterFactory;

    // transaction template
    protected TransactionTemplate transactionTemplate;

    // jobqueue client
    protected JobQueueClient jobQueueClient;

    public void setJobQueueClient(JobQueueClient jobQueueClient) {
        this.jobQueueClient = jobQueueClient;
    }

    /**
     * Defines errors interface
     *
     * @param errorsInterface error interface
     */
    public void setErrorsInterface(Class<? extends EditableErrorStep> errorsInterface) {
        this.errorsInterface = errorsInterface;
    }

    /**
     * Returns the errors interface
     *
     * @return error interface
     */
    public Class<? extends EditableErrorStep> getErrorsInterface() {
        return errorsInterface;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setKnowledgeSession(StatefulKnowledgeSession ksession, String tenantId) {
        this.ksession = ksession;
        this.tenantId = tenantId;
    }

    /**
     * Returns the knowledge session
     *
     * @return knowledge session
     */
    public StatefulKnowledgeSession getKnowledgeSession() {
        return ksession;
    }

    public void setWorkflowEngine(WorkflowEngine workflowEngine) {
        this.workflowEngine = workflowEngine;
    }

    public void setWorkflowInstanceDao(WorkflowInstanceDao workflowInstanceDao) {
        this.workflowInstanceDao = workflowInstanceDao;
    }

    public void setStepInstanceDao(StepInstanceDao stepInstanceDao) {
        this.stepInstanceDao = stepInstanceDao;
    }

    public void setStepInstanceFactory(StepInstanceFactory stepInstanceFactory) {
        this.stepInstanceFactory = stepInstanceFactory;
    }

    public void setTransactionManager(
            PlatformTransactionManager transactionManager) {
        // Every transactional callback in these handlers uses this template, so this must be set
        // before any work item runs. REQUIRED joins a surrounding transaction if one exists,
        // otherwise it starts a new one.
        transactionTemplate = new TransactionTemplate(transactionManager);
        transactionTemplate.setPropagationBehavior(
                TransactionDefinition.PROPAGATION_REQUIRED);
    }

    /**
     * Sets the error writer factory
     *
     * @param errorWriterFactory error writer factory
     */
    public void setErrorWriterFactory(ErrorWriterFactory errorWriterFactory) {
        this.errorWriterFactory = errorWriterFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortWorkItem(WorkItem workItem, WorkItemManager workItemManager) {
    }

    /**
     * Execute item
     *
     * @param workItem work item
     * @param workItemManager manager
     */
    public void executeWorkItem(WorkItem workItem, WorkItemManager workItemManager) {

        // create a new step instance record in the database
        StepInstance stepInstance = createNewStepInstance(workItem);

        // Null means the workflow was aborted. No step is recorded, nothing is acknowledged and
        // the work item is left as it is.
        if (stepInstance == null) {
            return;
        }

        try {
            // Only the ID is passed; the step is loaded again in a separate transaction callback.
            executeStepInstance(workItem, stepInstance.getId());
        } catch (RuntimeException ex) {
            // Only RuntimeExceptions are handled here, including failed JobQueue submissions. The
            // error goes to Error.xml in the step work area, then the step is reported
            // unsuccessful with an empty result map.
            String errorString = String.format(
                    "Unexpected error in workflow step: %s", ex.toString());
            log.error(errorString, ex);
            registerError(stepInstance,
                          "SDB_WFLW_01",
                          errorString,
                          null,
                          new Object[]{ex.toString()});

            // report the step as unsuccessful
            workflowEngine.acknowledgeStepCompletion(stepInstance.getUuid(),
                                                     false,
                                                     new HashMap<String, Object>());
        }
    }

    /**
     * Select the jobqueue node for this workflow instance, also create a
     * working directory for the step
     *
     * @param stepInstance step instance
     */
    private void selectJobQueueNode(StepInstance stepInstance) {
        // A node is chosen once per workflow instance, and every later step reuses it.
        WorkflowInstance workflowInstance = stepInstance.getWorkflowInstance();
        // following steps will use the same node
        if (workflowInstance.getJobQueueNode() == null) {

            // obtain the next node from the client
            JobQueueNode nextNode = jobQueueClient.getNextNode();

            log.info(String.format(
                    "Selecting new JobQueue node for this workflow: %s",
                    nextNode.getClientURL()));

            workflowInstance.setJobQueueNode(nextNode);
            // The saved instance returned by the DAO is the one used for the work area below.
            workflowInstance = workflowInstanceDao.save(workflowInstance);
        } else {
            // Reading the ID loads the already assigned node while the transaction is open.
            workflowInstance.getJobQueueNode().getId();
        }
        createStepWorkArea(workflowInstance, stepInstance);
    }

    /**
     * Creates a new step instance entity in the database
     *
     * @param workItem work item
     * @return created step
     */
    private StepInstance createNewStepInstance(final WorkItem workItem) {
        // Step creation, the subclass hook, node selection and work area creation share one
        // transaction. A failure rolls back the step record, but a directory already made on disk
        // remains.
        return transactionTemplate.execute(
                new TransactionCallback<StepInstance>() {
                    @Override
                    public StepInstance doInTransaction(
                            TransactionStatus status) {

                        StepInstance stepInstance = createStepInstance(workItem);
                        if (stepInstance != null) {
                            // call the implementation-specific code
                            updateProcess(workItem, stepInstance);

                            // select the jobqueue node to use for the step, also
                            // creates the step work area.
                            selectJobQueueNode(stepInstance);

                        }
                        return stepInstance;
                    }
                });
    }

    /**
     * Creates a step instance record
     *
     * @param workItem work item
     * @return step instance
     */
    private StepInstance createStepInstance(WorkItem workItem) {
        // The lookup uses the session, process instance and tenant of this handler.
        WorkflowInstance workflowInstance = workflowInstanceDao.getBySession(
                ksession.getId(),
                workItem.getProcessInstanceId(),
                tenantId);

        // An aborted workflow gets no step record; null tells executeWorkItem to stop.
        if (workflowInstance.getWorkflowInstanceState().equals(
                WorkflowInstanceState.ABORTED)) {
            return null;
        }

        // drools 5.1 keeps the node id on the work item's node instance, not on the work item.
        long nodeId = -1;
        for (NodeInstance nodeInstance : ((WorkflowProcessInstance) ksession.getProcessInstance(
                workItem.getProcessInstanceId())).getNodeInstances()) {
            if (nodeInstance instanceof WorkItemNodeInstance
                    && ((WorkItemNodeInstance) nodeInstance).getWorkItem().getId() == workItem.getId()) {
                nodeId = nodeInstance.getNodeId();
            }
        }

        String stepDisplayName = ProcessUtilities.getDisplayNameForStepInstance(
                workflowInstance.getWorkflowContext().getWorkflowDefinition(),
                nodeId);

        // create a new step instance record in the database
        StepInstance stepInstance = stepInstanceFactory.createStepInstance(
                ksession.getId(),
                workItem.getProcessInstanceId(),
                workItem.getId(),
                workItem.toString(),
                workflowInstance,
                nodeId,
                workItem.getName(),
                stepDisplayName,
                WorkflowInstanceState.ACTIVE,
                workItem.getParameters());

        // Obtain the list of previous steps for this step
        stepInstance.setPreviousStepInstances(getPreviousStepInstances(workflowInstance, nodeId));

        // Saved before node selection and work area creation, which run in the same transaction.
        stepInstanceDao.save(stepInstance);

        return stepInstance;
    }

    /**
     * Optional: Update the process variables of derived type
     *
     * @param workItem work item
     * @param stepInstance step instance
     */
    protected void updateProcess(WorkItem workItem,
                                 StepInstance stepInstance) {
        // no implementation
    }

    /**
     * Creates the step work area
     *
     * @param workflowInstance workflow instance
     * @param stepInstance step instance
     */
    private void createStepWorkArea(WorkflowInstance workflowInstance,
                                            final StepInstance stepInstance) {
        // The step work area is a subdirectory named after the step UUID. For example, work area
        // "/w/1" and UUID "ab" give "/w/1/ab".
        File workArea = new File(workflowInstance.getWorkArea());
        makeDirectory(new File(workArea, stepInstance.getUuid()), stepInstance);
    }

    /**
     * Executes a step instance
     *
     * @param workItem work item
     * @param stepInstanceId step instance id
     */
    private void executeStepInstance(final WorkItem workItem,
                                     final Integer stepInstanceId) {

        StepInstance stepInstance = transactionTemplate.execute(
                new TransactionCallback<StepInstance>() {
                    @Override
                    public StepInstance doInTransaction(
                            TransactionStatus status) {
                        // get the newly created step instance
                        StepInstance stepInstance = stepInstanceDao.getById(
                                stepInstanceId);

                        // need to force a database load to ensure the workflow
                        // instance is present
                        stepInstance.getWorkflowInstance().getId();
                        // Fails with a NullPointerException if no node is assigned.
                        // selectJobQueueNode assigns one when the step is created.
                        stepInstance.getWorkflowInstance().getJobQueueNode().getId();

                        // A refusal is acknowledged as an unsuccessful completion, and executeStep
                        // is never called.
                        if (!preExecuteStep(workItem, stepInstance)) {
                            // acknowledge completion of the step
                            workflowEngine.acknowledgeStepCompletion(
                                    stepInstance.getUuid(),
                                    false,
                                    new HashMap<String, Object>());
                            return null;
                        }

                        // check to see if the workflow has been aborted, if it
                        // has we want to abort the step
                        if (hasWorkflowBeenAborted(workItem, stepInstance)) {
                            // An aborted workflow is not acknowledged here; the step has already
                            // been saved as FAILED.
                            return null;
                        }

                        // as a precaution reset any previous state of this step
                        // in case this is a retry after previous failure
                        workflowEngine.resetState(stepInstance,
                                                  stepInstance.getWorkflowInstance());

                        return stepInstance;
                    }
                });

        // Null covers both a refused pre-execute hook and an aborted workflow. executeStep runs
        // only after the callback has returned.
        if (stepInstance == null) {
            return;
        }

        executeStep(workItem, stepInstance);
    }

    /**
     * Optional: Hook run before the step is executed; returning false
     * completes the step unsuccessfully
     *
     * @param workItem work item
     * @param stepInstance step instance
     * @return boolean success indicator
     */
    protected boolean preExecuteStep(WorkItem workItem,
                                 StepInstance stepInstance) {
        // no implementation
        return true;
    }


    /**
     * Detect if the workflow has been aborted. If so, fails the step.
     *
     * @param workItem workflow item
     * @param stepInstance step instance
     * @return boolean result
     */
    private boolean hasWorkflowBeenAborted(WorkItem workItem,
                                           StepInstance stepInstance) {

        WorkflowInstance workflowInstance = workflowInstanceDao.getBySession(
                ksession.getId(), workItem.getProcessInstanceId(), tenantId);

        // This check repeats the one done at step creation, because the workflow can be aborted
        // between the two transactions.
        if (workflowInstance.getWorkflowInstanceState().equals(
                WorkflowInstanceState.ABORTED)) {
            log.error(String.format(
                    "%s step not started since workflow has been aborted",
                    stepInstance.getDisplayName()));
            stepInstance.setErrorStatus(WorkflowErrorStatus.ERROR);
            stepInstance.setState(WorkflowInstanceState.FAILED);
            stepInstance.setFinished(new Date());
            stepInstanceDao.save(stepInstance);
            return true;
        }
        return false;
    }


    /**
     * Carry out step execution
     *
     * @param workItem work item
     * @param stepInstance step instance
     */
    protected abstract void executeStep(WorkItem workItem,
                                        StepInstance stepInstance);

    /**
     * Obtain the step instances whose outputs this step needs to use as inputs
     *
     * @param workflowInstance workflow instance
     * @param id node id
     * @return list of step instances
     */
    @SuppressWarnings("unchecked")
    private List<StepInstance> getPreviousStepInstances(WorkflowInstance workflowInstance,
                                                 long id) {
        // The returned list holds either the predecessor steps, or a single failed step of this
        // same node when this call is a retry.
        List<StepInstance> previousSteps = new ArrayList<StepInstance>();

        List<Long> previousNodeIDs = ProcessUtilities.getPreviousNodeIds(
                workflowInstance.getWorkflowContext().getWorkflowDefinition().getDroolsProcess(), id);

        // These instances are expected oldest first, so reversing them gives latest first.
        List<StepInstance> instances = workflowInstance.getStepInstances();

        // if a node has just been retried we need to establish how it relates to this step
        // Need to take the most recent step instance
        Collections.reverse(instances);

        Set<Long> processedNodes = new HashSet<Long>();

        // this retry logic relies on sampling the instances in order of latest first
        for (StepInstance stepInstance : instances) {
            // The most recent not-yet-retried failure of this node marks a retry. Any predecessors
            // collected from newer entries are discarded.
            if (stepInstance.getNodeId().equals(id)
                && stepInstance.isFailed() && !stepInstance.hasBeenRetried()) {
                // retry: the failed step replaces the list of previous steps
                previousSteps.clear();
                previousSteps.add(stepInstance);
                break;
            }

            // Only the most recent successful instance of each predecessor node is kept. For
            // example, if node 5 ran twice, only its later run counts, and failed runs are
            // ignored.
            if (previousNodeIDs.contains(stepInstance.getNodeId()) &&
                    !processedNodes.contains(stepInstance.getNodeId()) &&
                    !stepInstance.isFailed()) {
                previousSteps.add(stepInstance);
                processedNodes.add(stepInstance.getNodeId());
            }
        }


        return previousSteps;
    }

    /**
     * Used to provide a details error with system (as opposed to user) information if necessary
     *
     * @param stepInstance workflow step instance
     * @param errorCode error code
     * @param errorTitle error title text
     * @param userMessageDefault user message
     */
    protected void registerError(StepInstance stepInstance,
                                 String errorCode,
                                 String errorTitle,
                                 String userMessageDefault) {
        registerError(stepInstance, errorCode, errorTitle, userMessageDefault, new Object[]{});
    }

    /**
     * Used to provide a details error with system (as opposed to user) information if necessary
     * @param stepInstance workflow step instance
     * @param errorCode error code
     * @param errorTitle error title text
     * @param userMessageDefault user message
     * @param args arguments
     */
    protected void registerError(StepInstance stepInstance,
                               String errorCode,
                               String errorTitle,
                               String userMessageDefault, Object[] args) {

        // The writer is opened on Error.xml only if it is not already open. It is always closed in
        // the finally block, even if it was open on entry.
        ErrorWriter writer = errorWriterFactory.getInstance();
        try {
            if (!writer.isOpen()) {
                File errorFile = new File(stepInstance.getStepWorkArea(), "Error.xml");
                if (!errorFile.getParentFile().exists() &&
                    !errorFile.getParentFile().mkdirs()) {
                    // Caught below and only logged; error registration never throws to the caller.
                    throw new IOException("Failed to create error file parent directory");
                }
                writer.open(errorFile);
            }
            writer.error(errorCode, errorTitle, userMessageDefault, args);
        } catch (Exception e) {
            log.error(String.format("Failed to write system error to error file: %s", e.toString()), e);
        } finally {
            writer.close();
        }
    }


    /**
     * Create a directory
     *
     * @param directory directory
     * @param stepInstance step instance
     */
    protected void makeDirectory(File directory,
                                 StepInstance stepInstance) {
        // mkdirs also returns false when the directory already exists, so an existing directory is
        // registered as SDB_WFLW_02 as well. Failure is recorded, not thrown.
        if (directory.mkdirs()) {
            return;
        }

        registerError(stepInstance,
                      "SDB_WFLW_02",
                      "Failed to create directory",
                      directory.getAbsolutePath());
    }

    /**
     * Constructs the user details of the person who is associated with this workflow
     *
     * @param stepInstance step instance
     * @return user details
     */
    protected SDBUserDetails getUserDetails(StepInstance stepInstance) {
        // define user details, including group and roles
        List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();

        // Null roles give a user with no authorities.
        if (stepInstance.getWorkflowInstance().getRoles() != null) {
            for (String role : stepInstance.getWorkflowInstance().getRoles()) {
                authorities.add(new GrantedAuthorityImpl(role));
            }
        }

        // The array is sized exactly, so toArray fills it in place.
        GrantedAuthority[] authoritiesArray = new GrantedAuthority[authorities.size()];

        // The password is empty, and all four account status flags are true.
        User user = new User(stepInstance.getWorkflowInstance().getUsername(), "", true, true, true, true,
                authorities.toArray(authoritiesArray));

        SDBUserDetailsImpl userDetails = new SDBUserDetailsImpl(user);

        userDetails.setTenantId(stepInstance.getWorkflowInstance().getTenantId());

        userDetails.setClientUrlPrefix(stepInstance.getWorkflowInstance().getClientUrlPrefix());

        return userDetails;
    }
}
