/*
 * Declares a stored, versioned workflow definition: its raw flow document bytes, who added it and
 * when, its tenant, its parameter list and a Drools Process object. It also carries a flag for
 * whether this is the current version.
 */
package com.valmera.sdb.core.workflow.domain;

import java.util.Date;
import java.util.List;

import org.drools.Process;

public interface WorkflowDefinition {

  /**
   * The types of record this process may be run on.
   *
   * @return the applicable types
   */
  String getApplicableTypes();

  /**
   * The applicable types are kept as a single String rather than as a collection.
   */
  public void setApplicableTypes(String applicableTypes);

  Integer getId();

  Integer getWorkflowVersion();

  void setWorkflowVersion(Integer version);

  boolean isCurrentVersion();

  boolean getCurrentVersion();

  void setCurrentVersion(boolean currentVersion);

  void setFlowDocument(byte[] flowDocument);

  byte[] getFlowDocument();

  String getDefinitionId();

  String getName();

  String getAddedBy();

  void setAddedBy(String addedBy);

  Date getRegisteredOn();

  void setRegisteredOn(Date registeredOn);

  List<WorkflowDefinitionParameter> getParameters();

  String getTenantId();

  Process getDroolsProcess();

}
