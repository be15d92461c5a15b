package com.valmera.sdb.core.workflow.dao;

import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.workflow.domain.WorkflowDefinition;
import com.valmera.sdb.core.workflow.domain.WorkflowDefinitionParameter;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * save is the only method marked as a writing transaction (readOnly = false). The finders by
 * definition reference id come in pairs, and the overloads without user details are deprecated.
 */
public interface WorkflowDefinitionDao {
  /**
   * Get the workflow definiton for the provided ID
   * 
   * @param id
   *          the ID for the definition we want
   * @return the workflow definiton for the provided ID
   */
  WorkflowDefinition getById(Integer id);

  /**
   * Get the list definitions matching the provided definition ID
   * 
   * @param definitionReferenceId
   *          the ID for the definitions we want
   * @return the list of all workflow definiton with the provided definition ID
   */
  @Deprecated
  List<WorkflowDefinition> getByDefinitionId(String definitionReferenceId);

  /**
   * This replaces the deprecated overload that has no user details, so new calls should use this
   * one.
   */
  List<WorkflowDefinition> getByDefinitionId(String definitionReferenceId, SDBUserDetails userDetails);

  /**
   * Get the active definition for the provided ID
   * 
   * @param definitionReferenceId
   *          the ID for the definition we want
   * @return the active workflow definiton with the provided definition ID
   */
  @Deprecated
  WorkflowDefinition getActiveByDefinitionId(String definitionReferenceId);

  /**
   * This replaces the deprecated overload that has no user details, so new calls should use this
   * one.
   */
  WorkflowDefinition getActiveByDefinitionId(String definitionReferenceId, SDBUserDetails userDetails);

  /**
   * Save the provided workflow definition
   * 
   * @param workflowDefinition
   *          the definition to save
   * @return the persisted instance of the definition
   */
  @Transactional(readOnly = false)
  WorkflowDefinition save(WorkflowDefinition workflowDefinition, SDBUserDetails userDetails);

  /**
   * Get the full list of workflow definitions in the system
   * 
   * @return the definitions
   */
  List<WorkflowDefinition> getAllEntities(SDBUserDetails userDetails);

  /**
   * Get the full list of active workflow definitions
   * 
   * @return the definitions
   */
  List<WorkflowDefinition> getAllActiveEntities(SDBUserDetails userDetails);

  /**
   * Get all the parameters for the definition with the provided ID
   * 
   * @param workflowDefinitionId
   *          the ID for the workflow definition
   * @return the list of parameters for the definition with the provided ID
   */
  List<WorkflowDefinitionParameter> getParametersForDefinition(Integer workflowDefinitionId);
}
