package com.valmera.sdb.core.viruscheck;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Defines the structure of a VirusCheck class
 **/
public interface VirusCheck {
  /**
   * Returns the product name of the AntiVirus engine
   * 
   * @return the product name
   **/
  String getProductName();

  /**
   * Returns the vendor name of the AntiVirus engine
   * 
   * @return the vendor name
   **/
  String getVendorName();

  /**
   * Returns the version of the AntiVirus engine
   * 
   * @return the engine version
   **/
  String getVirusEngineVersion() throws UnsupportedMethodException, VirusCheckException;

  /**
   * Returns the version of the virus definitions
   * 
   * @return the virus definition version
   **/
  String getVirusDefinitionVersion() throws UnsupportedMethodException, VirusCheckException;

  /**
   * Returns the last time the virus definitions were updated
   * 
   * @return the last definition update time
   **/
  Date getLastDefinitionUpdate() throws UnsupportedMethodException, VirusCheckException;

  /**
   * Check the provided folder for any viruses, check sub folders
   * 
   * @param folderToCheck
   *          File representing the directory to check
   * @return the list of infections
   **/
  List<InfectedFile> check(File folderToCheck) throws VirusCheckException;

  /**
   * Check the provided folder for any viruses
   * 
   * @param folderToCheck
   *          File representing the directory to check
   * @param includeSubfolders
   *          should we include sub folders
   * @return the list of infections
   **/
  List<InfectedFile> check(File folderToCheck, boolean includeSubfolders) throws UnsupportedMethodException, VirusCheckException;
}
