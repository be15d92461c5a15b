/*
 * Links one string value to the definition parameter it sets, together with its map key.
 */
package com.valmera.sdb.core.workflow.domain;

public interface WorkflowContextParameter {
  Integer getId() throws UnsupportedOperationException;

  WorkflowDefinitionParameter getWorkflowDefinitionParameter();

  String getValue();

  Object getMapKey();
}
