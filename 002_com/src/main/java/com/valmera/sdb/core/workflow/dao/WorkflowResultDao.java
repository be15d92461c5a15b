package com.valmera.sdb.core.workflow.dao;

import com.valmera.sdb.core.workflow.domain.WorkflowResult;

import java.util.List;
import java.util.Map;

/**
 * Interface between Workflow and Results
 */
public interface WorkflowResultDao {
  /**
   * Get the workflow results attached to the workflow instance
   * 
   * @param workflowInstanceId
   *          the instance ID
   * @return the list of results
   */
  List<WorkflowResult> getWorkflowResults(Integer workflowInstanceId);

  /**
   * Get the workflow results attached to the workflow instance, returned as a map
   * 
   * @param workflowInstanceId
   *          the instance ID
   * @return the Map of results
   */
  Map<String, String> getWorkflowResultsAsMap(Integer workflowInstanceId);

  /**
   * Save the provided workflow result
   * 
   * @param workflowResult
   *          the result to save
   */
  void save(WorkflowResult workflowResult);
}
