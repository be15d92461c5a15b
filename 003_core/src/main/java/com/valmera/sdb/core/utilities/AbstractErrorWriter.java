package com.valmera.sdb.core.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Base class for ErrorWriters
 * 
 */
public abstract class AbstractErrorWriter implements ErrorWriter {

  /**
   * Null until open is first called. error and fatal write through it, so they need an open
   * writer; debug, info and warn never touch it.
   */
  private SimpleXmlWriter xmlWriter = null;

  private Logger defaultLogger = Logger.getLogger(getClass());

  private final static int RESERVE_FILE_SIZE = 1024;

  /**
   * Never null, because setLogger maps null back to the per-class default.
   */
  private Logger logger = defaultLogger;

  private String messagePrefix = "";

  /**
   * open resets this to true, so a setLogging(false) made before open is undone by opening.
   */
  private boolean log4JEnabled = true;

  private boolean open = false;

  /**
   * Counts error and fatal calls, including ones whose file write failed.
   */
  private int errorCount = 0;

  // A file to reserve 1k of disk space (for later when we might need it)
  private File diskSpaceReserveFile = null;

  // How much disk space to reserve, can be changed via
  // setDiskSpaceReserveFileSize before opening
  private int diskSpaceReserveFileSize = RESERVE_FILE_SIZE;

  /**
   * Open a file to write errors to.
   * 
   * @param errors
   *          file to write errors to
   * @throws RuntimeException
   *           if the errors file cannot be opened for writing
   */
  public void open(File errors) {
    xmlWriter = new SimpleXmlWriter();
    try {
      // An existing file is replaced. If it cannot be deleted, createNewFile below fails and open
      // throws.
      if (errors.exists()) {
        if (!errors.delete()) {
          logger.warn(String.format("Unable to delete error file: %s", errors.getPath()));
        }
      }
      boolean created = errors.createNewFile();
      if (!created) {
        throw new RuntimeException("Cannot create new file: "
                + errors.getAbsolutePath()
                + ": a file of this name exists already");
      }
      xmlWriter.open(errors);
      xmlWriter.tag("errors").namespace(null,
              "http://www.valmera.com/Error/v4");
      xmlWriter.schemaLocation(
              "http://www.valmera.com/Error/v4",
              "http://www.valmera.com/Error/v4/error.xsd");
    }
    catch (Exception e) {
      throw new RuntimeException("Unable to open error file "
              + errors.getAbsolutePath(), e);
    }

    // Reached only after the root element and schema location were written; any failure above
    // throws before the writer counts as open.
    open = true;
    log4JEnabled = true;

    // Allocate "1k" to a temporary file (this is to reserve some disk space so
    // we can be sure error logging doesn't get prematurely cut off in an out
    // of space exception)
    if (diskSpaceReserveFileSize > 0) {
      try {
        diskSpaceReserveFile = File.createTempFile(errors.getName(), ".tmp",
                errors.getParentFile());
        byte[] data = new byte[diskSpaceReserveFileSize];
        FileOutputStream stream = new FileOutputStream(diskSpaceReserveFile);
        try {
          stream.write(data);
        }
        finally {
          CloseUtils.close(stream);
        }
      }
      catch (Exception e) {
        throw new RuntimeException(
                "Unable to create temporary disk space holding file for error file "
                        + errors.getAbsolutePath(), e);
      }
    }
  }

  /**
   * Open a file to write errors to, without logging the errors with log4j
   * 
   * @param errors
   *          file to write errors to
   * @throws RuntimeException
   *           if the errors file cannot be opened for writing
   */
  public void openNoLogging(File errors) {
    open(errors);
    // Must come after open, because open turns log4j logging back on.
    log4JEnabled = false;
  }

  public void setLogging(boolean log) {
    log4JEnabled = log;
  }

  /**
   * Close the error file.
   */
  public void close() {
    if (xmlWriter != null) {
      xmlWriter.close();
    }
    open = false;
    // The reserve file must not outlive the error file; a failed delete is only logged.
    if (diskSpaceReserveFile != null) {
      if (!diskSpaceReserveFile.delete()) {
        logger.warn(String.format("Unable to delete disk space reserve file: %s", diskSpaceReserveFile.getPath()));
      }
      diskSpaceReserveFile = null;
    }
  }

  /**
   * Is the error log open.
   * 
   * @return true if open
   */
  public boolean isOpen() {
    return open;
  }

  /**
   * Set prefix to be added to all messages.
   * 
   * @param prefix
   *          text
   */
  public void setMessagePrefix(String prefix) {
    // Null becomes "" so that formatMessage can always seed its buffer with the prefix.
    messagePrefix = prefix == null ? "" : prefix;
  }

  /**
   * Set the logger for this error writer.
   * 
   * @param logger
   *          to be used for writing log4j messages (if null then the default
   *          logger will be used, the default logger is the logger for the
   *          class of this error writer)
   */
  @Override
  public void setLogger(Logger logger) {
    if (logger == null) {
      this.logger = defaultLogger;
    }
    else {
      this.logger = logger;
    }
  }

  /**
   * Format a message to be logged elsewhere.
   * 
   * @param id
   *          message identifier
   * @param message
   *          for the user
   * @param device
   *          device this message refers to
   */
  protected String formatMessage(String id, String message, String device) {
    // Parts are joined by single spaces with no leading space. For example, prefix "P", id "E1",
    // device "d" and message "m" give "P E1 [d] m"; with no prefix or id the result is "[d] m".
    StringBuilder buf = new StringBuilder(messagePrefix);
    if (id != null) {
      if (buf.length() > 0) {
        buf.append(" ");
      }
      buf.append(id);
    }
    if (device != null) {
      if (buf.length() > 0) {
        buf.append(" ");
      }
      buf.append("[").append(device).append("]");
    }
    if (message != null) {
      if (buf.length() > 0) {
        buf.append(" ");
      }
      buf.append(message);
    }
    return buf.toString();
  }

  /**
   * Write the details to the error file.
   * 
   * @param id
   * @param description
   * @param device
   */
  private synchronized void writeToErrorFile(String id, String description,
          String device) {
    // Attempt to write the error to the error file, but if a disk space problem
    // occurs (which may have meant the last error message(s) were lost) delete
    // the reserve file to free up space and then try writing the error again
    writeToErrorFileInner(id, description, device);
    // The error is written first; the writer's recorded IOException then decides whether to retry.
    IOException exception = xmlWriter.getIOException();
    // Only one retry is possible. Once the reserve file is dropped it is not recreated until the
    // next open.
    if (diskSpaceReserveFile != null
            && OutOfDiskSpaceChecker.isOutOfDiskSpaceException(exception)) {
      try {
        if (!diskSpaceReserveFile.delete()) {
          logger.warn(String.format("Unable to delete disk space reserve file: %s", diskSpaceReserveFile.getPath()));
        }
        diskSpaceReserveFile = null;
        writeToErrorFileInner(id, description, device);
      }
      catch (Exception e) {
        // Ignore this exception - it's best effort (at least one previous
        // error will have been lost if we're running into this exception)
      }
    }
    // Counted whether or not either attempt reached the file.
    errorCount++;
  }

  private void writeToErrorFileInner(String id, String description,
          String device) {
    xmlWriter.tag("error");
    // A null id is written as UNKNOWN so every error element has an id. A null description or
    // device is left out.
    String idToWrite = id == null ? "UNKNOWN" : id;
    xmlWriter.inlineTag("id").text(idToWrite).endTag();
    if (description != null) {
      xmlWriter.inlineTag("description").text(description).endTag();
    }
    if (device != null) {
      xmlWriter.inlineTag("file").text(device).endTag();
    }
    xmlWriter.endTag();
  }

  /**
   * Write a debug message. Logs to log4j.
   * 
   * @param message
   *          for the user.
   */
  public void debug(String message) {
    debug(null, message, null);
  }

  /**
   * Write a debug message. Logs to log4j.
   * 
   * @param id
   *          message identifier
   * @param message
   *          for the user
   * @param device
   *          device this message refers to
   */
  @Override
  public void debug(String id, String message, String device) {
    // debug, info and warn go only to log4j and the subclass hook; they are never written to the
    // error file or counted.
    if (log4JEnabled) {
      logger.debug(formatMessage(id, message, device));
    }
    debugEx(id, message, device);
  }

  /**
   * Stream type must also do debug logging.
   * 
   * @param id
   * @param message
   * @param device
   */
  protected abstract void debugEx(String id, String message, String device);

  /**
   * Write a helpful message. Logs to log4j.
   * 
   * @param message
   *          for the user.
   */
  public void info(String message) {
    info(null, message, null);
  }

  /**
   * Write a helpful message. Logs to log4j.
   * 
   * @param id
   *          message identifier
   * @param message
   *          for the user
   * @param device
   *          device this message refers to
   */
  public void info(String id, String message, String device) {
    if (log4JEnabled) {
      logger.info(formatMessage(id, message, device));
    }
    infoEx(id, message, device);
  }

  /**
   * Stream type must also do info logging.
   * 
   * @param id
   * @param message
   * @param device
   */
  protected abstract void infoEx(String id, String message, String device);

  /**
   * Write a warning message. Logs to log4j.
   * 
   * @param message
   *          for the user.
   */
  public void warn(String message) {
    warn(null, message, null);
  }

  /**
   * Write a warning message. Logs to log4j.
   * 
   * @param id
   *          message identifier
   * @param message
   *          for the user
   * @param device
   *          device this message refers to
   */
  @Override
  public void warn(String id, String message, String device) {
    if (log4JEnabled) {
      logger.warn(formatMessage(id, message, device));
    }
    warnEx(id, message, device);
  }

  /**
   * Stream type must also do warning logging.
   * 
   * @param id
   * @param message
   * @param device
   */
  protected abstract void warnEx(String id, String message, String device);

  /**
   * Write an error message. Logs to log4j.
   * 
   * @param message
   *          for the user.
   */
  public void error(String message) {
    error(null, message, null, null);
  }

  /**
   * Write an error message. Logs to log4j.
   * 
   * @param id
   *          message identifier
   * @param message
   *          for the user
   * @param device
   *          this message refers to
   */
  @Override
  public void error(String id, String message, String device) {
    error(id, message, device, null);
  }

  /**
   * Write an error message. Logs to log4j.
   * 
   * @param id
   *          message identifier
   * @param message
   *          for the user
   * @param device
   *          device this message refers to
   * @param args
   *          a list of arguments to embed in the description in place of any
   *          placeholder variables.
   */
  public void error(String id, String message, String device, Object... args) {
    // The formatted description is used for the file, the log and errorEx alike, so all three see
    // the same text.
    message = getFormattedDescription(id, message, args);
    writeToErrorFile(id, message, device);
    if (log4JEnabled) {
      logger.error(formatMessage(id, message, device));
    }
    errorEx(id, message, device);
  }

  /**
   * A sub-class should override this method if it wishes to define a default
   * mechanism for modifying an error description based on an identifier and its
   * arguments. The default behaviour is to do nothing.
   * 
   * @param id
   *          error identifier.
   * @param message
   *          for the user.
   * @param args
   *          a list of arguments to embed in the description in place of any
   *          placeholder variables.
   * @return a description for the error, with arguments embedded.
   */
  protected String getFormattedDescription(String id, String message,
          Object[] args) {
    return message;
  }

  /**
   * Stream type must also do writing to error stream.
   * 
   * @param id
   * @param message
   * @param device
   */
  protected abstract void errorEx(String id, String message, String device);

  /**
   * Write an fatal message. Logs to log4j.
   * 
   * @param message
   *          for the user.
   */
  public void fatal(String message) {
    fatal(null, message, null, null);
  }

  /**
   * Write an fatal message. Logs to log4j.
   * 
   * @param id
   *          message identifier
   * @param message
   *          for the user
   * @param device
   *          this message refers to
   */
  public void fatal(String id, String message, String device) {
    fatal(id, message, device, null);
  }

  /**
   * Write an fatal message. Logs to log4j.
   * 
   * @param id
   *          message identifier
   * @param message
   *          for the user
   * @param device
   *          device this message refers to
   * @param args
   *          a list of arguments to embed in the description in place of any
   *          placeholder variables.
   */
  public void fatal(String id, String message, String device, Object[] args) {
    message = getFormattedDescription(id, message, args);
    writeToErrorFile(id, message, device);
    if (log4JEnabled) {
      logger.fatal(formatMessage(id, message, device));
    }
    fatalEx(id, message, device);
  }

  /**
   * Stream type must also do writing to fatal error stream.
   * 
   * @param id
   * @param message
   * @param device
   */
  protected abstract void fatalEx(String id, String message, String device);

  /**
   * @return the number of errors and fatal errors written so far.
   */
  public int getErrorCount() {
    return errorCount;
  }

  /**
   * @return True IFF debug messages are enabled in the underlying logger.
   */
  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

  /**
   * Set the size of the disk space reserve file (allocated when a new error log
   * is opened, and deleted when an out of disk space problem occurs)
   * 
   * @param fileSize
   *          in bytes
   */
  public void setDiskSpaceReserveFileSize(int fileSize) {
    // Read only by open, so a change takes effect from the next open.
    this.diskSpaceReserveFileSize = fileSize;
  }
}
