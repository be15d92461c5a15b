package com.valmera.sdb.core.workflow.service.humantask;

import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.workflow.domain.StepInstance;

import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
  * <p>
  * The HumanTaskProcessor interface defines the functions that a class
  * must implement in order to handle a type of Human Task workflow step.
  * </p>
 */
public interface HumanTaskProcessor {
  /**
   * Return a map of config key/value pairs used to process the human task request
   * (for the initial request for data).
   */
  Map<String, Object> createTaskInputs(StepInstance stepInstance);

  /**
   * Return a map of config key/value pairs used to process the human task request
   * (for when a user alters values on the task page).
   */
  Map<String, Object> refreshTaskInputs(StepInstance stepInstance, Map<String, String[]> parameters);
  
  /**
   * The errorWriter is a tool for the HumanTaskProcessor to report non-fatal errors.
   */
  void setErrorWriter (ErrorWriter errorWriter);

  /**
   * Provides the uploaded files handled by the task, for later use in the processTaskOutputs method.
   */
  void setMultipartFiles (Map<String, MultipartFile> files);
  
  /**
   * Gives the task the parameter names and values submitted by the user.
   */
  void processTaskOutputs(final StepInstance stepInstance,
      Map<String, String[]> parameters);

  /**
   * Returns the result stored for the given parameter name.
   */
  Object getResult(String parameterName);
  
  /**
   * Returns all results of the task, keyed by parameter name.
   */
  Map<String, Object> getResults();
}
