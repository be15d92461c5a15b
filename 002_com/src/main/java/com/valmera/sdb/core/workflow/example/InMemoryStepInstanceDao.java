package com.valmera.sdb.core.workflow.example;

import com.valmera.sdb.core.workflow.dao.StepInstanceDao;
import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstanceState;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's step instance DAO in its plainest form: saved steps in a list, in the order first
 * saved, each also in its workflow instance's step list. Only the members the handlers and the
 * example engine call.
 */
public class InMemoryStepInstanceDao implements StepInstanceDao {

    private final List<StepInstance> steps = new ArrayList<StepInstance>();

    @Override
    public synchronized StepInstance getById(Integer id) {
        for (StepInstance step : steps) {
            if (step.getId().equals(id)) {
                return step;
            }
        }
        return null;
    }

    @Override
    public synchronized StepInstance getByUuid(String uuid) {
        for (StepInstance step : steps) {
            if (step.getUuid().equals(uuid)) {
                return step;
            }
        }
        return null;
    }

    /**
     * The workflow instance's steps still running.
     */
    @Override
    public synchronized List<StepInstance> getActiveInstancesByWorkflowInstance(WorkflowInstance workflowInstance) {
        List<StepInstance> active = new ArrayList<StepInstance>();
        for (StepInstance step : steps) {
            if (step.getWorkflowInstance() == workflowInstance && step.getState() == WorkflowInstanceState.ACTIVE) {
                active.add(step);
            }
        }
        return active;
    }

    /**
     * A step saved for the first time gets the next id, and joins its workflow instance's steps.
     */
    @Override
    public synchronized StepInstance save(StepInstance instance) {
        if (instance.getId() == null) {
            Entity.put(instance, "id", steps.size() + 1);
            steps.add(instance);
            instance.getWorkflowInstance().getStepInstances().add(instance);
        }
        return instance;
    }

    @Override
    public List<StepInstance> getAllEntities() {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public List<StepInstance> getActiveInstances() {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }

    @Override
    public List<StepInstance> getByWorkflowInstance(WorkflowInstance workflowInstance) {
        throw new UnsupportedOperationException("not called by the work item handlers");
    }
}
