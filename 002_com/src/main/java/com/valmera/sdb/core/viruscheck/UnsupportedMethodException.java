package com.valmera.sdb.core.viruscheck;

/**
 * Defines the exception that is thrown if a VirusCheck class does not support
 * the called method
 **/
@SuppressWarnings("serial")
public class UnsupportedMethodException extends Exception {
  // Constructors
  /**
   * Default constructor
   **/
  public UnsupportedMethodException() {
  }

  /**
   * Constructor with a detailed message
   * 
   * @param message
   *          a detailed error message
   **/
  public UnsupportedMethodException(final String message) {
    // This is a checked exception, so callers of the VirusCheck methods that declare it must catch
    // or declare it.
    super(message);
  }
}
