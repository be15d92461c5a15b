/*
 * Lists the states a workflow or step can be in, each with a display name; FINISHED_MIXED_OUTCOME
 * displays as "Completed (with errors)".
 */
package com.valmera.sdb.core.workflow.domain;

public enum WorkflowInstanceState {

  ABORTED("Aborted"), ACTIVE("Active"), COMPLETED("Completed"), PENDING(
      "Pending"), SUSPENDING("Suspending"), SUSPENDED("Suspended"), UNKNOWN(
      "Unknown"), FAILED("Failed"), FINISHED_MIXED_OUTCOME("Completed (with errors)");

  private final String name;

  WorkflowInstanceState(final String name) {

    this.name = name;
  }

  public String getName() {

    return name;
  }

}
