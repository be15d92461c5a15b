package com.valmera.sdb.core.workflow.domain;

/**
 * Keeps track of what triggered a workflow.
 */
public interface WorkflowTrigger {
  /**
   * The id is the only accessor declared on this interface.
   */
  Integer getId();
}
