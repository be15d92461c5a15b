package com.valmera.sdb.core.viruscheck;

/**
 * Defines the exception that is thrown if something goes wrong with the
 * VirusCheck class
 **/
@SuppressWarnings("serial")
public class VirusCheckException extends Exception {
  // Constructors
  /**
   * Default constructor
   **/
  public VirusCheckException() {
  }

  /**
   * Constructor with a detailed message
   * 
   * @param message
   *          a detailed error message
   **/
  public VirusCheckException(final String message) {
    // With no cause given, getCause() returns null.
    super(message);
  }

  /**
   * Constructor with a cause
   * 
   * @param cause
   *          the exception that caused this exception to be thrown
   **/
  public VirusCheckException(final Throwable cause) {
    // The message becomes cause.toString(), or null when cause is null.
    super(cause);
  }

  /**
   * Constructor with a detailed message and a cause
   * 
   * @param message
   *          a detailed error message
   * @param cause
   *          the exception that caused this exception to be thrown
   **/
  public VirusCheckException(final String message, final Throwable cause) {
    // Keeps both the given message and the cause.
    super(message, cause);
  }
}
