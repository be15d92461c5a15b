package com.valmera.sdb.core.workflow.domain;

/**
 * Holds details of the parameters used to override or initialise workflow
 * details.
 */
public interface WorkflowDefinitionParameter {

  Integer getId();

  String getName();

  /**
   * The type and the default value are both held as plain strings.
   */
  String getType();

  String getDefaultValue();

}
