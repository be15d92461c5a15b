/*
 * Creates a StepInstance from session, process and activity ids, a uuid, its workflow instance, a
 * state and its parameters.
 */
package com.valmera.sdb.core.workflow.domain;

import java.util.Map;

public interface StepInstanceFactory {
  StepInstance createStepInstance(
      Integer sessionId, Long processInstanceId, Long processId,
      String uuid, WorkflowInstance workflowInstance, Long actId,
      String actType, String actName, WorkflowInstanceState processState,
      Map<String, Object> parameters
  );
}
