package com.valmera.sdb.core.workflow.dao;

import com.valmera.sdb.core.workflow.domain.StepInstance;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;

import java.util.List;

/**
 * Finds step instances by id, uuid or owning workflow instance. The doc comment says save returns
 * the newly persisted instance, so continue with the returned object rather than the argument.
 */
public interface StepInstanceDao {
  /**
   * Find the step instance with the provided ID
   * 
   * @param id
   *          the ID of the step instance
   * @return a StepInstance matching the provided ID
   */
  StepInstance getById(Integer id);

  /**
   * Get all the step instances
   * 
   * @return the list of all step instances in the system
   */
  List<StepInstance> getAllEntities();

  /**
   * Get the list of active step instances
   * 
   * @return the list of active step instances
   */
  List<StepInstance> getActiveInstances();

  /**
   * Get the list of active instances for the provided workflow instance
   * 
   * @param workflowInstance
   *          the workflow instance for the steps we want
   * @return the list of matching step instances
   */
  List<StepInstance> getActiveInstancesByWorkflowInstance(WorkflowInstance workflowInstance);

  /**
   * Get the list of all instances for the provided workflow instance
   * 
   * @param workflowInstance
   *          the workflow instance for the steps we want
   * @return the list of matching step instances
   */
  List<StepInstance> getByWorkflowInstance(WorkflowInstance workflowInstance);

  /**
   * Find any nodes with the provided uuid
   *
   * @param uuid
   *          the uuid
   * @return a StepInstance matching the provided uuid
   */
  StepInstance getByUuid(String uuid);

  /**
   * Save the provided {@link StepInstance} instance
   * 
   * @param instance
   *          the StepInstance to save
   * @return the newly persisted instance
   */
  StepInstance save(StepInstance instance);

}
