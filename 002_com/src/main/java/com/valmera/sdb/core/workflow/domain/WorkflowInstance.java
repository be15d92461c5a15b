package com.valmera.sdb.core.workflow.domain;

import com.valmera.sdb.core.security.domain.SDBUserDetails;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An instance of a workflow. At this run time level parameters can be added to
 * influence the running of the process.
 */
public interface WorkflowInstance {

  Integer getId();

  String getWorkArea();

  Integer getSessionId();

  /**
   * A Long here and in StepInstance, while the session id is an Integer in both.
   */
  Long getProcessInstanceId();

  /**
   * If this process was called by another process then returns the calling
   * workflow instance.
   *
   * @return the calling workflow instance
   */
  WorkflowInstance getParentWorkflowInstance();

  /**
   * getParentWorkflowInstance returns whatever instance is set here.
   */
  void setParentWorkflowInstance(final WorkflowInstance parentWorkflowInstance);

  WorkflowContext getWorkflowContext();

  Date getStarted();

  Date getFinished();

  void setFinished(Date finished);

  WorkflowInstanceState getWorkflowInstanceState();

  void setWorkflowInstanceState(WorkflowInstanceState workflowInstanceState);

  Integer getWorkflowInstanceId();

  /**
   * If this workflow is part of a group then it can be tracked as part of that
   * group.
   */
  void setWorkflowGroupId(String workflowGroupId);

  String getWorkflowGroupId();

  String getCallbackUrl();

  String getClientUrlPrefix();

  String getCorrelationToken();

  /**
   * The trigger lock is a plain string with a setter, so any caller can replace it.
   */
  String getTriggerLock();

  void setTriggerLock(String lock);

  String getUsername();

  void setUsername(String username);

  String getUserFullName();

  String getTenantId();

  void setTenantId(String tenantId);

  List<String> getRoles();

  public void setRoles(List<String> roles);

  public SDBUserDetails getUserDetails();

  /**
   * Initial variables map to strings only, whereas step parameters map to arbitrary objects.
   */
  Map<String, String> getInitialVariables();

  void setInitialVariables(Map<String, String> initialVariables);

  /**
   * Full, active and final step lists are exposed separately, with getLatestStepInstance returning
   * a single step.
   */
  List<StepInstance> getStepInstances();

  List<StepInstance> getActiveStepInstances();

  List<StepInstance> getFinalStepInstances();

  StepInstance getLatestStepInstance();

  boolean isActive();

  boolean isCompleted();

  boolean isMixedOutcome();

  boolean isAborted();

  boolean isContinuable();

  boolean isWaiting();

  boolean isUnrecoverable();

  /**
   * Notifies the workflow instance that it has completed.
   */
  void markWorkflowInstanceCompleted();

  /**
   * The job queue node tied to this instance, which the setter can change after creation.
   */
  public JobQueueNode getJobQueueNode();

  public void setJobQueueNode(JobQueueNode jobQueueNode);

}
