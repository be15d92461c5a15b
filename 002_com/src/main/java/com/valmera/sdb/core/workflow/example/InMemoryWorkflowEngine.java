/*
 * Runs one workflow at a time to its end on the caller's thread. startWorkflowAndWait saves a new
 * workflow instance, opens a knowledge session, registers the handlers and a process listener,
 * starts the process, then polls until the instance leaves ACTIVE. Each poll passes every active
 * step to pollJob, which asks the job queue and hands finished requests to
 * acknowledgeStepCompletion. That method either completes the drools work item so the process goes
 * on, or marks the step and workflow FAILED. The session field links the running workflow to
 * acknowledgeStepCompletion, and definitions must be loaded before a workflow of them starts.
 */
package com.valmera.sdb.core.workflow.example;

import com.valmera.jobqueue.Job;
import com.valmera.jobqueue.Requests;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.workflow.WorkflowEngine;
import com.valmera.sdb.core.workflow.dao.StepInstanceDao;
import com.valmera.sdb.core.workflow.dao.WorkflowInstanceDao;
import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowContext;
import com.valmera.sdb.core.workflow.domain.WorkflowDefinition;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstanceState;
import com.valmera.sdb.core.workflow.handlers.KnowledgeSessionAware;
import com.valmera.sdb.core.workflow.service.JobQueueClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.event.process.DefaultProcessEventListener;
import org.drools.event.process.ProcessCompletedEvent;
import org.drools.event.process.ProcessStartedEvent;
import org.drools.io.ResourceFactory;
import org.drools.runtime.StatefulKnowledgeSession;
import org.drools.runtime.process.WorkItemHandler;
import org.springframework.security.GrantedAuthority;

/**
 * The host's workflow engine in its plainest form: drools runs the loaded workflow definitions, one
 * workflow at a time, each in a new knowledge session whose work items go to the handlers by work
 * name (property workItemHandlers). A job's completion, which the job queue would call back, is
 * found by asking the job queue (GetRequest) for the request of each running step; the step is
 * then acknowledged, which completes its work item. Only the members the handlers and the example
 * call.
 */
public class InMemoryWorkflowEngine implements WorkflowEngine {

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Shared by every run: loaded definitions add their packages here, and each run's session is
     * made from it.
     */
    private final KnowledgeBase knowledgeBase = KnowledgeBaseFactory.newKnowledgeBase();

    private WorkflowInstanceDao workflowInstanceDao;

    private StepInstanceDao stepInstanceDao;

    private JobQueueClient jobQueueClient;

    /**
     * Keyed by drools work name; every entry is registered with each new session.
     */
    private Map<String, WorkItemHandler> workItemHandlers;

    private File workArea;

    /**
     * Defaults to 200 ms; each round of the wait loop sleeps this long before asking about the
     * active steps.
     */
    private long pollInterval = 200;

    /**
     * Replaced by each startWorkflowAndWait and read by acknowledgeStepCompletion to complete work
     * items, so it still refers to the last run's session after that session is disposed.
     */
    private StatefulKnowledgeSession session;

    public void setWorkflowInstanceDao(WorkflowInstanceDao workflowInstanceDao) {
        this.workflowInstanceDao = workflowInstanceDao;
    }

    public void setStepInstanceDao(StepInstanceDao stepInstanceDao) {
        this.stepInstanceDao = stepInstanceDao;
    }

    public void setJobQueueClient(JobQueueClient jobQueueClient) {
        this.jobQueueClient = jobQueueClient;
    }

    public void setWorkItemHandlers(Map<String, WorkItemHandler> workItemHandlers) {
        this.workItemHandlers = workItemHandlers;
    }

    /**
     * The folder in which each workflow instance gets its work area, named by its id.
     */
    public void setWorkArea(File workArea) {
        this.workArea = workArea;
    }

    /**
     * Milliseconds between two questions to the job queue.
     */
    public void setPollInterval(long pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * Builds the definition's process from its flow document (drools-processes-5.0 XML).
     */
    @Override
    public void loadWorkflowDefinition(WorkflowDefinition workflowDefinition) {
        KnowledgeBuilder builder = KnowledgeBuilderFactory.newKnowledgeBuilder();
        builder.add(ResourceFactory.newByteArrayResource(workflowDefinition.getFlowDocument()), ResourceType.DRF);
        // A document that fails to build throws before anything is added to the knowledge base.
        if (builder.hasErrors()) {
            throw new IllegalArgumentException(workflowDefinition.getName() + ": " + builder.getErrors());
        }
        knowledgeBase.addKnowledgePackages(builder.getKnowledgePackages());
    }

    /**
     * Runs the context's workflow definition (by its definition id, the process id) for the user
     * with the given process variables, and returns the workflow instance once it has completed
     * or failed.
     */
    @Override
    public synchronized WorkflowInstance startWorkflowAndWait(WorkflowContext context, SDBUserDetails userDetails,
            Map<String, String> inputParameterOverrides) throws Exception {
        List<String> roles = new ArrayList<String>();
        for (GrantedAuthority authority : userDetails.getAuthorities()) {
            roles.add(authority.getAuthority());
        }
        // A new session per run, stored in the field so acknowledgeStepCompletion can reach this
        // run's work item manager.
        session = knowledgeBase.newStatefulKnowledgeSession();
        // Saved first so the DAO gives the workflow an id, which names its work area and group id
        // below. With InMemoryWorkflowInstanceDao the first run gets id 1, work area <workArea>/1
        // and group id workflow-1.
        final WorkflowInstance workflow = workflowInstanceDao.save(Entity.create(WorkflowInstance.class,
                "id", null, "sessionId", session.getId(), "processInstanceId", null, "workflowContext", context,
                "workflowInstanceState", WorkflowInstanceState.ACTIVE, "started", new Date(), "finished", null,
                "username", userDetails.getUsername(), "tenantId", userDetails.getTenantId(), "roles", roles,
                "clientUrlPrefix", userDetails.getClientUrlPrefix(), "initialVariables", inputParameterOverrides,
                "stepInstances", new ArrayList<StepInstance>(), "jobQueueNode", null));
        Entity.put(workflow, "workArea", new File(workArea, workflow.getId().toString()).getPath());
        // pollJob passes this group id to every GetRequest, so it must be set before any step is
        // polled.
        workflow.setWorkflowGroupId("workflow-" + workflow.getId());

        // Handlers that are KnowledgeSessionAware also get this run's session and the workflow's
        // tenant id.
        for (Map.Entry<String, WorkItemHandler> handler : workItemHandlers.entrySet()) {
            session.getWorkItemManager().registerWorkItemHandler(handler.getKey(), handler.getValue());
            if (handler.getValue() instanceof KnowledgeSessionAware) {
                ((KnowledgeSessionAware) handler.getValue()).setKnowledgeSession(session, workflow.getTenantId());
            }
        }
        // Added before startProcess so both callbacks see this run's process.
        session.addEventListener(new DefaultProcessEventListener() {
            @Override
            public void beforeProcessStarted(ProcessStartedEvent event) {
                // Together with sessionId and tenantId, this is what
                // InMemoryWorkflowInstanceDao.getBySession matches on.
                Entity.put(workflow, "processInstanceId", event.getProcessInstance().getId());
            }

            @Override
            public void afterProcessCompleted(ProcessCompletedEvent event) {
                // Normally ends the wait loop; it fires when the process reaches its end, whether
                // inside startProcess or after a completed work item.
                workflow.setWorkflowInstanceState(WorkflowInstanceState.COMPLETED);
                workflow.setFinished(new Date());
            }
        });
        try {
            // The definition id is the drools process id; the string overrides are copied into an
            // object-valued map as startProcess takes. If the process ends inside this call, the
            // loop below never runs.
            session.startProcess(context.getWorkflowDefinition().getDefinitionId(),
                    new HashMap<String, Object>(inputParameterOverrides));
            // Ends only when the listener sets COMPLETED or a failed acknowledgement sets FAILED;
            // a request that never completes keeps the loop polling.
            while (workflow.getWorkflowInstanceState() == WorkflowInstanceState.ACTIVE) {
                Thread.sleep(pollInterval);
                for (StepInstance step : stepInstanceDao.getActiveInstancesByWorkflowInstance(workflow)) {
                    pollJob(step);
                }
            }
        } finally {
            // Disposed even when startProcess, a poll or the sleep throws.
            session.dispose();
        }
        return workflow;
    }

    /**
     * Acknowledges the step once the job queue has completed its request. The wire request carries
     * no outcome: the top job's last message, "<job> completed" or "<job> failed", tells it.
     */
    private void pollJob(StepInstance step) {
        WorkflowInstance workflow = step.getWorkflowInstance();
        // The workflow's jobQueueNode is created null, so it must be set before the first step is
        // polled.
        Requests requests = jobQueueClient.getJobQueueClient(workflow.getJobQueueNode().getWebServiceEndPoint())
                .getRequest(workflow.getWorkflowGroupId(), step.getUuid());
        // A request the job queue does not know fails the step, and with it the workflow, which
        // ends the wait loop.
        if (requests.getCurrent().isEmpty()) {
            log.error("The job queue has no request " + step.getUuid());
            acknowledgeStepCompletion(step.getUuid(), false, new HashMap<String, Object>());
            return;
        }
        com.valmera.jobqueue.Request request = requests.getCurrent().get(0);
        // Not finished yet: the step stays ACTIVE and is asked about again next round.
        if (request.getDateCompleted() == null) {
            return;
        }
        // Only jobs with no parent count, and the last such job decides. For example, status
        // "Completed" with message "ingest failed" gives false, and a request with no top job
        // stays false.
        boolean success = false;
        for (Job job : request.getJobs()) {
            if (job.getParent() == null) {
                success = "Completed".equals(job.getStatus()) && job.getMessage().endsWith(" completed");
                log.info(step.getDisplayName() + ": " + job.getMessage());
            }
        }
        acknowledgeStepCompletion(step.getUuid(), success, new HashMap<String, Object>());
    }

    /**
     * Ends the step: a successful one completes its work item with the outputs as results, so the
     * process goes on; an unsuccessful one fails the step and its workflow.
     */
    @Override
    public void acknowledgeStepCompletion(String stepUuid, boolean success, Map<String, Object> outputParameters) {
        // The uuid must belong to a saved step.
        StepInstance step = stepInstanceDao.getByUuid(stepUuid);
        step.setFinished(new Date());
        step.setResults(outputParameters);
        if (success) {
            step.setState(WorkflowInstanceState.COMPLETED);
            stepInstanceDao.save(step);
            // Completing the work item lets drools continue; if that was the last node, the
            // listener marks the workflow COMPLETED.
            session.getWorkItemManager().completeWorkItem(step.getWorkItemId(), outputParameters);
        } else {
            step.setState(WorkflowInstanceState.FAILED);
            Entity.put(step, "failed", true);
            stepInstanceDao.save(step);
            // The work item is left open, and FAILED on the workflow is what stops the wait loop.
            step.getWorkflowInstance().setWorkflowInstanceState(WorkflowInstanceState.FAILED);
            step.getWorkflowInstance().setFinished(new Date());
        }
    }

    /**
     * Nothing is kept from an earlier run of a step.
     */
    @Override
    public void resetState(StepInstance step, WorkflowInstance workflowInstance) {
    }

    @Override
    public void initialise() {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void startWorkflow(WorkflowContext context) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void startWorkflow(WorkflowContext context, String jobContextReferenceId, SDBUserDetails userDetails) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void startWorkflow(WorkflowContext context, Integer parentInstanceId, String stepId) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void startWorkflow(WorkflowContext context, Integer parentInstanceId, String stepId,
            Map<String, String> inputParameterOverrides) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void startWorkflow(WorkflowContext context, SDBUserDetails userDetails,
            Map<String, String> inputParameterOverrides, String workFlowRef, String groupId) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void pauseWorkflow(Integer workflowInstanceId) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void resumeWorkflow(Integer workflowInstanceId, String stepId) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void abortWorkflow(Integer workflowInstanceId, String stepId) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void acknowledgeStepCompletion(String stepUuid) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void acknowledgeStepCompletion(String stepUuid, Map<String, Object> outputParameters) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void retry(Integer workflowInstanceId, String stepId) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void setNumberOfDependents(WorkflowInstance workflowInstance, int numberDepedent) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void loadWorkflowDefinition(String processId, String xml) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void shutdown() {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public boolean doesProcessExist(WorkflowDefinition workflowDefinition) {
        throw new UnsupportedOperationException("not called in the example");
    }

    @Override
    public void removeProcess(WorkflowDefinition workflowDefinition) {
        throw new UnsupportedOperationException("not called in the example");
    }
}
