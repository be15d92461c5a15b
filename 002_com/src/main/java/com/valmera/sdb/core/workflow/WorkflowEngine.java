/*
 * Declares the operations of an engine that runs workflows. It can start workflows from a
 * WorkflowContext through several overloads, steer a running instance by its integer id, take step
 * completion reports keyed by a step uuid string, and load, check or remove process definitions,
 * with initialise and shutdown for its own lifecycle.
 */
package com.valmera.sdb.core.workflow;

import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowContext;
import com.valmera.sdb.core.workflow.domain.WorkflowDefinition;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;

import java.util.Map;

public interface WorkflowEngine {
  /**
   * Initialises the workflow engine.
   */
  void initialise();

  void startWorkflow(WorkflowContext context) throws Exception;

  void startWorkflow(WorkflowContext context, String jobContextReferenceId, SDBUserDetails userDetails) throws Exception;

  void startWorkflow(WorkflowContext context, Integer parentInstanceId, String stepId) throws Exception;

  void startWorkflow(WorkflowContext context, Integer parentInstanceId, String stepId, Map<String, String> inputParameterOverrides) throws Exception;

  void startWorkflow(WorkflowContext context, SDBUserDetails userDetails, Map<String, String> inputParameterOverrides,
    String workFlowRef, String groupId) throws Exception;

  /**
   * Unlike the other start overloads, which return nothing, this one hands back the
   * WorkflowInstance.
   */
  WorkflowInstance startWorkflowAndWait(WorkflowContext context, SDBUserDetails userDetails, Map<String, String> inputParameterOverrides) throws Exception;

  void pauseWorkflow(Integer workflowInstanceId);

  void resumeWorkflow(Integer workflowInstanceId, String stepId);

  void abortWorkflow(Integer workflowInstanceId, String stepId);

  /**
   * Completion is reported by step uuid rather than by instance id; the overloads add an output
   * map and a success flag.
   */
  void acknowledgeStepCompletion(String stepUuid);

  void acknowledgeStepCompletion(String stepUuid, Map<String, Object> outputParameters);

  void acknowledgeStepCompletion(String stepUuid, boolean success, Map<String, Object> outputParameters);

  void retry(Integer workflowInstanceId, String stepId);

  void resetState(StepInstance step, WorkflowInstance workflowInstance);

  void setNumberOfDependents(WorkflowInstance workflowInstance, int numberDepedent);

  void loadWorkflowDefinition(WorkflowDefinition workflowDefinition);

  /**
   * Takes the definition as a process id with its XML text instead of a WorkflowDefinition object.
   */
  void loadWorkflowDefinition(String processId, String xml);

  void shutdown();

  boolean doesProcessExist(WorkflowDefinition workflowDefinition);

  void removeProcess(WorkflowDefinition workflowDefinition);

}
