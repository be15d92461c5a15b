/*
 * Holds a task's id, display name, step name and optional human task content; only the
 * constructors set these values and the class has no setters.
 */
package com.valmera.sdb.core.workflow.domain;

public class ProcessTask {

  private String id;
  private String displayName;
  private String stepName;
  private String humanTaskContent;

  /**
   * This form leaves humanTaskContent null, so getHumanTaskContent returns null for tasks built
   * this way.
   */
  public ProcessTask(String id, String displayName, String stepName) {
    this.id = id;
    this.displayName = displayName;
    this.stepName = stepName;
  }

  public ProcessTask(
      String id, String displayName, String stepName, String humanTaskContent
  ) {
    this.id = id;
    this.displayName = displayName;
    this.stepName = stepName;
    this.humanTaskContent = humanTaskContent;
  }

  public String getId() {
    return id;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getStepName() {
    return stepName;
  }

  public String getHumanTaskContent() {
    return humanTaskContent;
  }

}
