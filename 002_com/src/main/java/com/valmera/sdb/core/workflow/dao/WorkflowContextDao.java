package com.valmera.sdb.core.workflow.dao;

import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.workflow.domain.WorkflowContext;
import com.valmera.sdb.core.workflow.domain.WorkflowContextParameter;

import java.util.List;

/**
 * Most queries take the user details. getById, getParametersForContext, getTriggeredContexts, one
 * getAllEntities overload and one toggle overload do not.
 */
public interface WorkflowContextDao {
  void toggleContextActiveStatus(Integer id, boolean newStatus);

  /**
   * Same as the two-argument toggle, but it is also given the user details.
   */
  void toggleContextActiveStatus(Integer id, boolean newStatus, SDBUserDetails userDetails);

  /**
   * Get all the parameters for the context with the provided ID
   * 
   * @param id
   *          the context ID we want the parameters for
   * @return the list of parameters for the context
   */
  List<WorkflowContextParameter> getParametersForContext(Integer id);

  /**
   * Get the {@link WorkflowContext} entity with the provided ID
   * 
   * @param id
   *          the ID of the entity
   * @return the matching entity
   */
  WorkflowContext getById(Integer id);

  /**
   * Save the provided {@link WorkflowContext} entity
   * 
   * @param workflowContext
   *          the context to save
   * @return the persisted context
   */
  WorkflowContext save(WorkflowContext workflowContext, SDBUserDetails userDetails);

  /**
   * Get the complete list of contexts in the system
   * 
   * @return all the contexts
   */
  List<WorkflowContext> getAllEntities();

  /**
   * Get the complete list of contexts in the system
   *
   * @return all the contexts
   */
  List<WorkflowContext> getAllEntities(SDBUserDetails userDetails);

  /**
   * Get the list of contexts that can be triggered from the front end
   * 
   * @return the list of triggerable contexts
   */
  List<WorkflowContext> getTriggeredContexts();

  /**
   * Get the list of all contexts that are currently active
   *
   * @return the list of active contexts
   */
  List<WorkflowContext> getAllActiveEntities(SDBUserDetails userDetails);

  /**
   * Here ref selects contexts by data type. In the next method it selects them by workflow
   * definition.
   */
  List<WorkflowContext> getAllActiveEntitiesByDataType(String ref, SDBUserDetails userDetails);

  List<WorkflowContext> getAllActiveEntitiesByDefinition(String ref, SDBUserDetails userDetails);

  List<WorkflowContext> getEntitiesByName(String name, SDBUserDetails userDetails);
}
