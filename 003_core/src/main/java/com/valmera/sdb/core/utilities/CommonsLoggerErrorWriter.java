package com.valmera.sdb.core.utilities;

import java.io.File;

import org.apache.commons.logging.Log;

/**
 * Sends everything to a commons-logging Log and never opens an error file. It overrides every
 * public operation of the base, so the base's XML writer, log4j logger and counters are never
 * used.
 */
public class CommonsLoggerErrorWriter extends AbstractErrorWriter {

  /**
   * Shadows the base counter, which is why getErrorCount is overridden to read this one.
   */
  private int errorCount = 0;

  private Log log;

  /**
   * Shadows the base flag. open and close only toggle it and create no file.
   */
  private boolean open = false;

  public CommonsLoggerErrorWriter(Log log) {
    this.log = log;
  }

  /**
   * Replaces the commons-logging Log. This is separate from the base setLogger(Logger), which only
   * affects the log4j logger that this class never uses.
   */
  public void setLogger(Log log) {
    this.log = log;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#open(java.io.File)
   */
  @Override
  public void open(File errors) {
    // The file argument is ignored, so nothing is deleted or created on disk.
    open = true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#close()
   */
  @Override
  public void close() {
    open = false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#setLogging(boolean)
   */
  @Override
  public void setLogging(boolean log) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#setMessagePrefix(java
   * .lang.String)
   */
  @Override
  public void setMessagePrefix(String prefix) {
    super.setMessagePrefix(prefix);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#getErrorCount()
   */
  @Override
  public int getErrorCount() {
    return errorCount;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#isOpen()
   */
  @Override
  public boolean isOpen() {
    return open;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#isDebugEnabled()
   */
  @Override
  public boolean isDebugEnabled() {
    // Reflects the commons Log, not the base's log4j logger.
    return log.isDebugEnabled();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#debug(java.lang
   * .String)
   */
  @Override
  public void debug(String message) {
    debug(null, message, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#debug(java.lang
   * .String, java.lang.String, java.lang.String)
   */
  @Override
  public void debug(String id, String message, String device) {
    // The message prefix still applies through formatMessage, but the Ex hooks are not called.
    log.debug(formatMessage(id, message, device));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#info(java.lang
   * .String)
   */
  @Override
  public void info(String message) {
    info(null, message, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#info(java.lang
   * .String, java.lang.String, java.lang.String)
   */
  @Override
  public void info(String id, String message, String device) {
    log.info(formatMessage(id, message, device));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#warn(java.lang
   * .String)
   */
  @Override
  public void warn(String message) {
    warn(null, message, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#warn(java.lang
   * .String, java.lang.String, java.lang.String)
   */
  @Override
  public void warn(String id, String message, String device) {
    log.warn(formatMessage(id, message, device));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#error(java.lang
   * .String)
   */
  @Override
  public void error(String message) {
    error(null, message, null, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#error(java.lang
   * .String, java.lang.String, java.lang.String)
   */
  @Override
  public void error(String id, String message, String device) {
    error(id, message, device, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#error(java.lang
   * .String, java.lang.String, java.lang.String, java.lang.Object[])
   */
  @Override
  public void error(String id, String message, String device, Object... args) {
    // The args are ignored and getFormattedDescription is not applied, so the message is logged as
    // given. The count is kept here, not in the base.
    log.error(formatMessage(id, message, device));
    errorCount++;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#fatal(java.lang
   * .String)
   */
  @Override
  public void fatal(String message) {
    fatal(null, message, null, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#fatal(java.lang
   * .String, java.lang.String, java.lang.String)
   */
  @Override
  public void fatal(String id, String message, String device) {
    fatal(id, message, device, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valmera.sdb.core.utilities.AbstractErrorWriter#fatal(java.lang
   * .String, java.lang.String, java.lang.String, java.lang.Object[])
   */
  @Override
  public void fatal(String id, String message, String device, Object[] args) {
    log.fatal(formatMessage(id, message, device));
    errorCount++;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#debugEx(java.lang.
   * String, java.lang.String, java.lang.String)
   */
  @Override
  protected void debugEx(String id, String message, String device) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#infoEx(java.lang.String
   * , java.lang.String, java.lang.String)
   */
  @Override
  protected void infoEx(String id, String message, String device) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#warnEx(java.lang.String
   * , java.lang.String, java.lang.String)
   */
  @Override
  protected void warnEx(String id, String message, String device) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#errorEx(java.lang.String
   * , java.lang.String, java.lang.String)
   */
  @Override
  protected void errorEx(String id, String message, String device) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.valmera.sdb.core.utilities.AbstractErrorWriter#fatalEx(java.lang.String
   * , java.lang.String, java.lang.String)
   */
  @Override
  protected void fatalEx(String id, String message, String device) {
  }

}
