package com.valmera.sdb.core.workflow.example;

import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.StepInstanceFactory;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstanceState;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 * Makes the example's step instances, each with a new UUID, which names its work area in the
 * workflow's and is the request ID of its job. SdbWorkItemHandler hands in the work item's id as
 * processId and its description (toString) as uuid: they become the step's work item id and
 * details.
 */
public class InMemoryStepInstanceFactory implements StepInstanceFactory {

    @Override
    public StepInstance createStepInstance(Integer sessionId, Long processInstanceId, Long processId, String uuid,
            WorkflowInstance workflowInstance, Long actId, String actType, String actName,
            WorkflowInstanceState processState, Map<String, Object> parameters) {
        String stepUuid = UUID.randomUUID().toString();
        return Entity.create(StepInstance.class, "id", null, "uuid", stepUuid, "sessionId", sessionId,
                "processInstanceId", processInstanceId, "workItemId", processId, "workItemDetails", uuid,
                "workflowInstance", workflowInstance, "nodeId", actId, "stepName", actType, "displayName", actName,
                "state", processState, "parameters", parameters,
                "stepWorkArea", new File(workflowInstance.getWorkArea(), stepUuid).getPath(),
                "failed", false, "hasBeenRetried", false);
    }
}
