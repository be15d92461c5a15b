/*
 * Base class for human task processors that collects the results a subclass records, holds the
 * injected error writer and uploaded files, and resolves the logged-in user. Every result lives in
 * one map. An entry added with a flag is stored as a two-element array, which getResult unwraps
 * but getResults returns as it is. A refresh of task inputs defaults to rebuilding them through
 * the subclass's createTaskInputs.
 */
package com.valmera.sdb.core.workflow.service.humantask;

import com.valmera.sdb.core.security.UserLoggedOutException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.security.domain.SDBUserDetailsFactory;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.workflow.domain.StepInstance;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public abstract class AbstractHumanTaskProcessor implements
    HumanTaskProcessor {

  private ErrorWriter errorWriter;
  /**
   * getResults hands out this same map, so a caller sees later additions, and any change the
   * caller makes reaches the processor.
   */
  private Map<String, Object> results = new HashMap<String, Object>();
  /**
   * Package-private setPrincipalProvider can replace this, so code in the same package can change
   * where the user comes from.
   */
  private PrincipalProvider principalProvider = new PrincipalProvider();
  /**
   * Stays null until setMultipartFiles is called.
   */
  private Map<String, MultipartFile> multipartFiles;

  /**
   * @return the errorWriter
   */
  public final ErrorWriter getErrorWriter() {
    return this.errorWriter;
  }

  /**
   * @param errorWriter the errorWriter to set
   */
  @Override
  public final void setErrorWriter(ErrorWriter errorWriter) {
    this.errorWriter = errorWriter;
  }

  protected void addResult(String parameterName, Object value) {
    this.results.put(parameterName, value);
  }

  /**
   * For example, addResult("x", v, true) stores an Object[] holding v and Boolean.TRUE under "x".
   */
  protected void addResult(String parameterName, Object value, boolean applyAllTypes) {
    this.results.put(parameterName, new Object[] { value, applyAllTypes });
  }

  @Override
  public final void setMultipartFiles(Map<String, MultipartFile> multipartFiles) {
    this.multipartFiles = multipartFiles;
  }

  @Override
  public Object getResult(String parameterName) {
    Object val = this.results.get(parameterName);
    if (val instanceof Object[]) {
      // Values added with a flag are stored as {value, flag}, so return the value
      val = ((Object[]) val)[0];
    }
    return val;
  }

  @Override
  public Map<String, Object> getResults() {
    return this.results;
  }

  /**
   * Throws UserLoggedOutException instead of returning null when no principal is available.
   */
  protected SDBUserDetails getUserDetails() {
    SDBUserDetails userDetails = principalProvider.getPrincipal();
    if (userDetails == null) {
      throw new UserLoggedOutException();
    }
    return userDetails;
  }

  void setPrincipalProvider(PrincipalProvider provider) {
    this.principalProvider = provider;
  }

  @Deprecated
  protected final boolean copyMetadata(StepInstance stepInstance) {
    boolean metadataCopied = false;
    File stepMetadata = stepInstance.getInputFile();
    if (stepMetadata != null && stepMetadata.exists()) {
      File xipOutFile = stepInstance.getOutputFile();
      try {
        FileUtilities.copyFile(stepMetadata, xipOutFile);
        metadataCopied = true;
      } catch (IOException e) {
        this.errorWriter.error("SDB_HTCPXIP_01",
            String.format("XIP copy failed: %s", e.getMessage()),
            xipOutFile.getAbsolutePath());
      }
    }
    return metadataCopied;
  }
  
  /**
   * Returns null for an unknown name. setMultipartFiles must be called first, because the map
   * starts out null.
   */
  protected final MultipartFile getMultipartFile(String multipartName) {
    return multipartFiles.get(multipartName);
  }

  /**
   * Asks SDBUserDetailsFactory again on every call and keeps nothing between calls.
   */
  static class PrincipalProvider {

    public SDBUserDetails getPrincipal() {
      return SDBUserDetailsFactory.getSDBUserDetails();
    }
  }

  /** By default a refresh recreates the task inputs, unless it is overridden. */
  @Override
  public Map<String, Object> refreshTaskInputs(StepInstance stepInstance,
      Map<String, String[]> parameters) {
    return this.createTaskInputs(stepInstance);
  }

}
