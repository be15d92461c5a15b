/*
 * Keeps workflow instances in one list, in the order first saved, and derives their ids from that
 * list. save gives a new instance the list size plus one and appends it, while getBySession scans
 * the list from the start. Both methods synchronize on the DAO, so concurrent first saves cannot
 * take the same id. Nothing is removed, so ids run 1, 2, 3 without gaps.
 */
package com.valmera.sdb.core.workflow.example;

import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.workflow.dao.WorkflowInstanceDao;
import com.valmera.sdb.core.workflow.domain.WorkflowContext;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The host's workflow instance DAO in its plainest form: saved instances in a list. Only the
 * members the handlers and the example engine call.
 */
public class InMemoryWorkflowInstanceDao implements WorkflowInstanceDao {

    /**
     * While ids come only from save, the instance at index i has id i + 1.
     */
    private final List<WorkflowInstance> instances = new ArrayList<WorkflowInstance>();

    /**
     * The instance run by the given drools session and process instance, for the given tenant;
     * null if none.
     */
    @Override
    public synchronized WorkflowInstance getBySession(Integer sessionId, Long sessionTime, String sessionName) {
        for (WorkflowInstance instance : instances) {
            // Objects.equals lets nulls match, so an instance whose processInstanceId is still
            // null is found by a lookup with a null sessionTime. sessionTime is compared with the
            // process instance id and sessionName with the tenant id.
            if (Objects.equals(instance.getSessionId(), sessionId)
                    && Objects.equals(instance.getProcessInstanceId(), sessionTime)
                    && Objects.equals(instance.getTenantId(), sessionName)) {
                // The first match in save order wins if two instances share all three values.
                return instance;
            }
        }
        return null;
    }

    /**
     * An instance saved for the first time gets the next id.
     */
    @Override
    public synchronized WorkflowInstance save(WorkflowInstance workflowInstance) {
        // An instance that already has an id is returned without being stored again. Changes made
        // on it are kept because the list holds that same object.
        if (workflowInstance.getId() == null) {
            // For example, after two first saves the list holds two instances, and the next new
            // one gets id 3.
            Entity.put(workflowInstance, "id", instances.size() + 1);
            instances.add(workflowInstance);
        }
        return workflowInstance;
    }

    /**
     * Each remaining member throws, so a caller that needs them fails at the call.
     */
    @Override
    public WorkflowInstance getById(Integer id) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public List<WorkflowInstance> getAllEntities() {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public List<WorkflowInstance> getActiveInstances() {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public List<WorkflowInstance> getActiveInstancesByJobQueueNode(Integer jobQueueNodeId) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public List<WorkflowInstance> getByContext(WorkflowContext context) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public List<WorkflowInstance> getActiveInstancesByContext(WorkflowContext context) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public List<WorkflowInstance> getByParent(WorkflowInstance parent) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public WorkflowInstance getByTriggerLock(String triggerLock) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public WorkflowInstance getByGroupId(String groupId) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public WorkflowInstance getByAccessionRef(String accessionRef, SDBUserDetails user) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }
}
