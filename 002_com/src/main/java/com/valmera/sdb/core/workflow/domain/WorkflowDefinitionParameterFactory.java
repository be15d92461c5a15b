/*
 * Creates a definition parameter from a name, a type and a default value.
 */
package com.valmera.sdb.core.workflow.domain;

public interface WorkflowDefinitionParameterFactory {

	public WorkflowDefinitionParameter createWorkflowDefinitionParameter(
			String name, String type, String defaultValue);

}
