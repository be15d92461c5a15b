/*
 * Records one workflow error: its code, message key, step name, status and owning context.
 */
package com.valmera.sdb.core.workflow.domain;

public interface WorkflowError {

  WorkflowContext getWorkflowContext();

  void setWorkflowContext(WorkflowContext workflowContext);

  String getErrorCode();

  Integer getId();

  String getMessageKey();

  WorkflowErrorStatus getStatus();

  void setStatus(WorkflowErrorStatus status);

  String getStepName();

  void setStepName(String stepName);

}
