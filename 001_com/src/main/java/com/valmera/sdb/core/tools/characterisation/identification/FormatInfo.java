package com.valmera.sdb.core.tools.characterisation.identification;

import java.util.ArrayList;
import java.util.List;

/**
 * The format identification info built up by the format id tool
 */
public class FormatInfo {
  /** contains a list of format */
  private List<Format> formats;
  /** the value of the FormatIdentificationStatus node */
  private String identificationStatus;
  /** a warning message, if any, or null */
  private String warning;

  /**
   * 
   * @return a new List (never null) - empty if there are no format elements
   */
  public List<Format> getFormats() {
    // Always hands back a copy, so callers can change it without touching this object; an unset
    // list comes back empty.
    if (this.formats == null) {
      return new ArrayList<Format>();
    }
    return new ArrayList<Format>(this.formats);
  }

  /**
   * 
   * @param formats
   *          a list of Format - may be empty
   */
  public void setFormats(List<Format> formats) {
    // Stored as given, not copied, so later changes by the caller show up in getFormats.
    this.formats = formats;
  }

  /**
   * 
   * @return the value of the node or null
   */
  public String getIdentificationStatus() {
    return this.identificationStatus;
  }

  /**
   * 
   * @param identificationStatus
   *          the value of the node or null
   */
  public void setIdentificationStatus(String identificationStatus) {
    this.identificationStatus = identificationStatus;
  }

  /**
   * 
   * @return the message or null
   */
  public String getWarning() {
    return this.warning;
  }

  /**
   * 
   * @param warning
   *          the message or null
   */
  public void setWarning(String warning) {
    this.warning = warning;
  }

}
