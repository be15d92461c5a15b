/*
 * Declares the settings and counters of a job queue node: how many workflows it has run, its
 * enabled and in-use flags, its client URL and web service end point, and the root location from
 * which its three working folders are exposed.
 */
package com.valmera.sdb.core.workflow.domain;

import java.io.File;

public interface JobQueueNode {

  /**
   * Callers should be ready for UnsupportedOperationException, which this method declares.
   */
  Integer getId() throws UnsupportedOperationException;

  Long getWorkflowsRun();

  void setWorkflowsRun(Long workflowsRun);

  void setWorkflowsActive(Integer workflowsActive);

  boolean isEnabled();

  boolean getEnabled();

  void setEnabled(boolean enabled);

  boolean getInUse();

  void setInUse(boolean inUse);

  String getClientURL();

  void setClientURL(String clientURL);

  String getWebServiceEndPoint();

  void setWebServiceEndPoint(String webServiceEndPoint);

  String getRootLocation();

  void setRootLocation(String rootLocation);

  boolean getPurgeWorkArea();

  void setPurgeWorkArea(boolean purgeWorkArea);

  File getWorkflowStepsFolder();

  File getDownloadsFolder();

  File getTestMigrationsFolder();

}
