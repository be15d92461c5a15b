package com.valmera.sdb.core.tools.characterisation.identification;

/**
 * A tool that can identify the format of an item
 */
public interface IdentificationTool {

  /**
   * 
   * @param fileName
   *          the file to identify
   * 
   * @return the details of the identification
   * @throws Exception
   *           describes errors during processing
   */
  FormatInfo getFormatInfo(String fileName) throws Exception;

  /**
   * 
   * @return the Format Identification Component (N.B this is distinct from the
   *         tool name)
   * @throws Exception
   *           describes errors during processing
   */
  String getIdentificationComponent() throws Exception;
}
