package com.valmera.sdb.core.workflow.dao;

import com.valmera.sdb.core.metadatastore.api.exception.EntityDoesNotExistException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.workflow.domain.WorkflowContext;
import com.valmera.sdb.core.workflow.domain.WorkflowInstance;

import java.util.List;

/**
 * getByAccessionRef is the only finder that takes user details and the only one that declares a
 * checked exception, EntityDoesNotExistException. The session, trigger lock and group id finders
 * each return a single instance. The context, parent and job queue node finders return lists.
 */
public interface WorkflowInstanceDao {
  /**
   * Get the workflow instance for the provided id.
   * 
   * @param id
   *          the instance id
   * @return the matching workflow instance
   */
  WorkflowInstance getById(Integer id);

  /**
   * Get all the workflow instances
   * 
   * @return the complete list of workflow instances
   */
  List<WorkflowInstance> getAllEntities();

  /**
   * Get the list of active workflow instances
   * 
   * @return the list of instances
   */
  List<WorkflowInstance> getActiveInstances();

  /**
   * Get the list of active workflow instances for the provided job queue node
   * 
   * @return the list of instances
   */
  List<WorkflowInstance> getActiveInstancesByJobQueueNode(Integer jobQueueNodeId);

  /**
   * Get the list of instances matching the provided context
   * 
   * @param context
   *          the context to match
   * @return the list of matching instances
   */
  List<WorkflowInstance> getByContext(WorkflowContext context);

  /**
   * Get the list of active instances that match the provided context
   * 
   * @param context
   *          the context to match
   * @return the list of matching instances
   */
  List<WorkflowInstance> getActiveInstancesByContext(WorkflowContext context);

  /**
   * Get the workflow instances with the provided parent
   * 
   * @param parent
   *          the parent workflow instance
   * @return the matching instances
   */
  List<WorkflowInstance> getByParent(WorkflowInstance parent);

  /**
   * Return the workflow instance for the given session, session time and session name
   * 
   * @param sessionId
   *          the session id
   * @param sessionTime
   *          the session time to match
   * @param sessionName
   *          the session name
   * @return the matching workflow instance
   */
  WorkflowInstance getBySession(Integer sessionId, Long sessionTime, String sessionName);

  /**
   * Get the workflow instance containing the provided trigger lock
   * 
   * @param triggerLock
   *          the trigger lock to match
   * @return the matching workflow instance
   */
  WorkflowInstance getByTriggerLock(String triggerLock);

  /**
   * Get the workflow instance containing the provided groupId
   * 
   * @param groupId
   *          the groupId to match
   * @return the matching workflow instance
   */
  WorkflowInstance getByGroupId(String groupId);

  /**
   * Save the provided workflow instance
   * 
   * @param workflowInstance
   *          the instance to save
   * @return the persisted instance of the provided object
   */
  WorkflowInstance save(WorkflowInstance workflowInstance);

  /**
   * Get the workflow instance containing the provided accession ref
   * 
   * @param accessionRef
   *          the accession ref
   * @return the matching workflow instance
   */
  WorkflowInstance getByAccessionRef(String accessionRef, SDBUserDetails user) throws EntityDoesNotExistException;

}
