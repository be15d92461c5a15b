package com.valmera.sdb.core.workflow.dao;

import com.valmera.sdb.core.workflow.domain.WorkflowError;

import java.util.List;

/**
 * Errors are found by job queue node id. getByContext also matches the error name, so it returns
 * one error where getAllEntitiesForContext returns all of them.
 */
public interface WorkflowErrorDao {

  /**
   * Save the provided workflow error
   * 
   * @param workflowError
   *          the error to save
   * @return the persisted version
   */
  WorkflowError save(WorkflowError workflowError);

  /**
   * Get the workflow error with the provided id
   * 
   * @param id
   *          the error ID
   * @return the matching workflow error
   */
  WorkflowError getById(Integer id);

  /**
   * Get all the workflow errors for the provided ID
   * 
   * @param id
   *          the ID of the job queue node
   * @return the errors for that step
   */
  List<WorkflowError> getAllEntitiesForContext(Integer id);

  /**
   * Get the workflow error for the provided name and job queue node ID
   * 
   * @param error
   *          the error name
   * @param id
   *          the ID of the job queue node
   * @return the error for that step
   */
  WorkflowError getByContext(String error, Integer id);
}
