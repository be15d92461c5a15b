package com.valmera.sdb.core.viruscheck;

/**
 * Represents the results of virus scan using a VirusCheck class
 **/
public class InfectedFile {
  // Fields
  private String fileName = "";
  /**
   * All strings start as "" and every setter turns null into "", so the getters never return null.
   */
  private String filePath = "";
  private String virusName = "";
  private boolean disinfected = false;

  // Setters
  /**
   * Set the extracted file name
   * 
   * @param fileName
   *          the extracted file name
   **/
  public void setFileName(final String fileName) {
    this.fileName = makeNonNull(fileName);
  }

  /**
   * Set the extracted file path
   * 
   * @param filePath
   *          the extracted file path
   **/
  public void setFilePath(final String filePath) {
    this.filePath = makeNonNull(filePath);
  }

  /**
   * Set the extracted virus name
   * 
   * @param virusName
   *          the extracted virus name
   **/
  public void setVirusName(final String virusName) {
    this.virusName = makeNonNull(virusName);
  }

  /**
   * Set whether we disinfected this file
   * 
   * @param disinfected
   *          whether the file was disinfected
   **/
  public void setDisinfected(final boolean disinfected) {
    this.disinfected = disinfected;
  }

  // Getters
  /**
   * Return the extracted file name, e.g. readme.txt
   * 
   * @return a String representing the extracted file name
   **/
  public String getFileName() {
    return this.fileName;
  }

  /**
   * Return the extracted file path, e.g. C:\readme.txt
   * 
   * @return a String representing the extracted file path
   **/
  public String getFilePath() {
    return this.filePath;
  }

  /**
   * Return the extracted virus name, e.g. Eicar Virus
   * 
   * @return a String representing the extracted virus name
   **/
  public String getVirusName() {
    return this.virusName;
  }

  /**
   * Return whether we disinfected the file
   * 
   * @return a boolean representing whether we disinfected the file
   **/
  public boolean getDisinfected() {
    // This is false unless setDisinfected(true) has been called.
    return this.disinfected;
  }

  // Private Methods
  /**
   * Ensure we don't return a null value, this makes it easier for the views
   * without the need for null checks everywhere
   * 
   * @param value
   *          the value to check
   * @return a non-null String
   **/
  private String makeNonNull(final String value) {
    // Only null is replaced. An empty or blank value is kept as given.
    return value == null ? "" : value;
  }
}
