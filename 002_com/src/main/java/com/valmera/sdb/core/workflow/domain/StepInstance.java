/*
 * Declares the record of one step inside a workflow instance. It holds the step's session, process
 * instance, work item and node ids, its start and finish times, state and error status, errors and
 * comments, content and required role, and its parameter and result maps. It also links the step
 * to its workflow instance and to the steps before it. Errors and comments can each be set from
 * raw bytes as well as from a typed value.
 */
package com.valmera.sdb.core.workflow.domain;

import com.valmera.sdb.core.utilities.error.Errors;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface StepInstance {

  Integer getId();

  Integer getSessionId();

  Long getProcessInstanceId();

  Long getWorkItemId();

  String getWorkItemDetails();

  Long getNodeId();

  String getStepName();

  String getDisplayName();

  WorkflowInstance getWorkflowInstance();

  Date getFinished();

  void setFinished(Date finished);

  /**
   * Gives the raw byte form of the errors, which pairs with setErrors(byte[]).
   */
  byte[] getErrorsAsArray();

  Errors getErrors();

  void setErrors(byte[] log);

  void setErrors(Errors errors);

  Date getStarted();

  WorkflowInstanceState getState();

  void setState(WorkflowInstanceState processState);

  String getComments();

  void setComments(byte[] log);

  void setComments(String log);

  /**
   * Appends the supplied text to the StepInstance comments.
   */
  void appendComments(String comment);

  boolean hasBeenRetried();

  /**
   * The method takes no argument, so this interface can mark a step as retried but gives no way to
   * clear the mark.
   */
  void setRetried();

  WorkflowErrorStatus getErrorStatus();

  void setErrorStatus(WorkflowErrorStatus status);

  String getUuid();

  String getContent();

  void setContent(String content);

  String getRequiredRole();

  void setRequiredRole(String role);

  boolean isWaiting();

  void setWaiting(boolean waiting);

  Map<String, Object> getParameters();

  void setParameters(Map<String, Object> parameters);

  Map<String, Object> getResults();

  void setResults(Map<String, Object> results);

  /**
   * The getter returns a Set while the setter takes a List, so the two sides use different
   * collection types.
   */
  Set<StepInstance> getPreviousStepInstances();

  void setPreviousStepInstances(List<StepInstance> previousStepInstances);

  String getStepWorkArea();

  /**
   * Deprecated, like getOutputFile below, so new code should not add callers.
   */
  @Deprecated
  File getInputFile();

  @Deprecated
  File getOutputFile();

  boolean isCompleted();

  boolean isFailed();

  boolean canContinue();

  boolean canBeRetried();

}
