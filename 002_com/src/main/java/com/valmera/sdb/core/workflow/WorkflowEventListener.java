/*
 * Declares callbacks for the start and completion of a workflow and of each step; stepCompleted
 * also receives the step's outputs as a map keyed by string.
 */
package com.valmera.sdb.core.workflow;

import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;

import java.util.Map;

/**
 * Provides generic workflow lifecycle notification and event notification.
 * 
 */
public interface WorkflowEventListener {

  void workflowStarted(WorkflowInstance workflow);

  void stepStarted(StepInstance step);

  void stepCompleted(StepInstance step, Map<String, Object> outputs);

  void workflowCompleted(WorkflowInstance workflow);

}
