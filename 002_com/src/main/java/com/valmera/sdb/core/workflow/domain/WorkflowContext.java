/*
 * Declares the saved settings used to start a workflow: name, description and creator details,
 * roles and granted authorities, the linked definition and trigger, and a parameter list that can
 * also be searched by key. It also holds active, deleted, notification, terminate-on-error and
 * reentrant switches. Most of these flags are Boolean wrappers, so they can be null.
 */
package com.valmera.sdb.core.workflow.domain;

import com.valmera.sdb.core.security.domain.SDBUserDetails;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.security.GrantedAuthority;

/**
 * The context in which a workflow would be executed. This consists of the top
 * level workflow definition and any parameters that can be used to influence
 * the process.
 */
public interface WorkflowContext {
  String getName();

  String getDescription();

  void setActive(Boolean active);

  void setDeleted(Boolean deleted);

  String getCreatingUser();

  /**
   * Authorities are returned as a Spring Security GrantedAuthority array, while getRoles returns
   * role names as strings.
   */
  GrantedAuthority[] getGrantedAuthorities();

  List<String> getRoles();

  void setRoles(List<String> roles);

  String getClientUrlPrefix();

  SDBUserDetails getUserDetails();

  Date getDateCreated();

  WorkflowDefinition getWorkflowDefinition();

  /**
   * Returns a Boolean wrapper, so unboxing a null result into a boolean throws
   * NullPointerException.
   */
  Boolean isActive();

  Boolean getActive();

  Boolean isDeleted();

  Boolean getDeleted();

  String getUserFullName();

  void setDescription(String description);

  void setCreatingUser(String creatingUser);

  void setUserFullName(String userFullName);

  void setDateCreated(Date dateCreated);

  String getEmailAddress();

  void setEmailAddress(String emailAddress);

  List<WorkflowContextParameter> getParameters();

  /**
   * Finds one parameter by its key, whereas getParameters returns the whole list.
   */
  WorkflowContextParameter getParameter(String key);

  void setParameters(List<WorkflowContextParameter> parameters);

  Integer getId();

  WorkflowTrigger getWorkflowTrigger();

  /**
   * Is not a bean property for Hibernate!
   */
  @SuppressWarnings("hibernate")
  boolean isRunnable();

  String getDisplayableName();

  String getDisplayableDescription();

  String getToolTip();

  /**
   * The result is a Set, so a role can appear only once, unlike the List that getRoles returns.
   */
  Set<String> getRequiredRoles();

  void setName(String name);

  void setWorkflowTrigger(WorkflowTrigger trigger);

  void setWorkflowDefinition(WorkflowDefinition workflowDefinition);

  Boolean getNotifyOnError();

  void setNotifyOnError(Boolean notifyOnError);

  Boolean getNotifyOnCompletion();

  void setNotifyOnCompletion(Boolean notifyOnCompletion);

  Boolean getTerminateOnError();

  void setTerminateOnError(Boolean terminateOnError);

  /**
   * The getter returns a primitive boolean, while setReentrant below takes a Boolean wrapper.
   */
  boolean isReentrant();

  void setReentrant(Boolean reentrant);

}
