package com.valmera.sdb.core.workflow;

import com.valmera.sdb.core.workflow.domain.WorkflowError;

import java.util.List;

/**
 * Interface for steps that have errors that may be overridden by the user
 */
public interface EditableErrorStep {
	
	/**
	 * Returns the errors of this step that the user may override.
	 */
	List<WorkflowError> getOverridableErrors();
	
}
