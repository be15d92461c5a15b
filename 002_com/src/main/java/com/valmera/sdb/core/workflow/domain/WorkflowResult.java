/*
 * Holds one key and value result for a workflow instance id.
 */
package com.valmera.sdb.core.workflow.domain;

public interface WorkflowResult {

  Integer getWorkflowInstanceId();

  String getKey();

  String getValue();

}
