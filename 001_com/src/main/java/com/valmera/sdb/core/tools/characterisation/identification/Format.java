package com.valmera.sdb.core.tools.characterisation.identification;

/**
 * One format reported by the format id tool for a file
 */
public class Format {
  /** the format name, e.g. Portable Document Format */
  private String formatName;
  /** the unique format identifier (PUID), e.g. fmt/18 */
  private String formatPUID;
  /** the format version, or null */
  private String formatVersion;
  /** a warning message for this format, or null */
  private String warning;
  /** the tool's hit type; 2 means tentative */
  private int identificationType;

  public String getFormatName() {
    return this.formatName;
  }

  public void setFormatName(String formatName) {
    this.formatName = formatName;
  }

  public String getFormatPUID() {
    return this.formatPUID;
  }

  public void setFormatPUID(String formatPUID) {
    this.formatPUID = formatPUID;
  }

  public String getFormatVersion() {
    return this.formatVersion;
  }

  public void setFormatVersion(String formatVersion) {
    this.formatVersion = formatVersion;
  }

  public String getWarning() {
    return this.warning;
  }

  public void setWarning(String warning) {
    this.warning = warning;
  }

  public int getIdentificationType() {
    return this.identificationType;
  }

  public void setIdentificationType(int identificationType) {
    this.identificationType = identificationType;
  }

}
