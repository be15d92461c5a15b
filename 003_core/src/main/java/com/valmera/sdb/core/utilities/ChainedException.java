package com.valmera.sdb.core.utilities;

/**
 * Chained exception extends RuntimeException to make it easily useable. There
 * isn't much to this class than makes a chained exception work.
 * 
 * The heart of this is the constructor which must have the cause passed into it
 * to link it back to the exception that caused this one to occur.
 * 
 * 
 */
public class ChainedException extends RuntimeException {

  public static final long serialVersionUID = 1L;

  /**
   * Empty constructor.
   */
  public ChainedException() {
  }

  /**
   * Construct without a cause.
   * 
   * @param message
   *          text of the exception
   */
  public ChainedException(String message) {
    super(message);
  }

  /**
   * Construct with a cause.
   * 
   * @param cause
   */
  public ChainedException(Throwable cause) {
    super(cause);
  }

  /**
   * Construct with a cause.
   * 
   * @param message
   *          of this exception
   * @param cause
   */
  public ChainedException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Override so that getMessage shows the message for all the nested
   * exceptions.
   */
  @Override
  public String getMessage() {
    String msg = super.getMessage();
    if (msg == null) {
      msg = getClass().getName();
    }

    Throwable cause = getCause();
    if (cause != null) {
      StringBuffer result = new StringBuffer(msg);
      // Each cause is appended as "msg (caused by) cause", for example "A (caused by) B (caused
      // by) C". The loop stops at the first ChainedException cause, because that cause's
      // getMessage already appends the rest of its chain.
      while (cause != null) {
        result.append(" (caused by) ");
        if (cause instanceof ChainedException) {
          result.append(cause.getMessage());
          break;
        }
        else {
          String causeMsg = cause.getMessage();
          if (causeMsg == null) {
            // A cause without a message is shown by its toString, so no link in the chain is
            // printed as "null".
            causeMsg = cause.toString();
          }
          result.append(causeMsg);
        }
        cause = cause.getCause();
      }
      return result.toString();

    }

    return msg;
  }
}
