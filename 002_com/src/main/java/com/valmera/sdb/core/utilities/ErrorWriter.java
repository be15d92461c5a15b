package com.valmera.sdb.core.utilities;

import java.io.Closeable;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Public interface for error message writers.
 */
public interface ErrorWriter extends Closeable{

	/**
	 * The DEFAULT_ERROR_NAMESPACE.
	 */
	public static final String DEFAULT_ERROR_NAMESPACE = "http://www.errors.example/Error/v4";
	
	/**
	 * The DEFAULT_ERROR_SCHEMA.
	 */
	public static final String DEFAULT_ERROR_SCHEMA = DEFAULT_ERROR_NAMESPACE + "/error.xsd";

	/**
	 * The DEFAULT_ERROR_FILE.
	 */
	public static final String DEFAULT_ERROR_FILE = "Error.xml";
	
	/**
	 * Enable or disable logging.
	 * 
	 * @param logging Set to true to enable logging.
	 */
	public void setLogging(boolean logging);

	/**
	 * Set the logger.
	 * 
	 * @param logger The logger to use.
	 */
	public void setLogger(Logger logger);

	/**
	 * Set the message prefix.
	 * @param messagePrefix The message prefix, usually of the form CAT
	 */
	public void setMessagePrefix(String messagePrefix);

	/**
	 * Open the output error file, if not overriding the default set in the 
	 * implementation class. 
	 * 
	 * @param file The file to open, if empty path will use default.
	 */
	public void open(File file);

	/**
	 * Writes an ERROR message to output file.
	 * @param catCode The combination the <code>message_prefix</code> and category. 
	 * @param errorCode The error code.
	 * @param errorMsg The error message.
	 */
	public void error(String catCode, String errorCode, String errorMsg);

	/**
	 * Writes an ERROR message to output file with a set of arguments.
	 * 
	 * @param catCode The combination the <code>message_prefix</code> and category. 
	 * @param errorCode The error code.
	 * @param errorMsg The error message.
	 * @param arguments the arguments.
	 */
	public void error(String catCode, String errorCode, String errorMsg, Object... arguments);

	/**
	 * Logs an ERROR message only.
	 * 
	 * @param errorMsg The error message.
	 */
	public void error(String errorMsg);

	/**
	 * Only functions if isDebugEnabled() return true.
	 * 
	 * @param errorMsg The debug message.
	 */
	public void debug(String errorMsg);

	/**
	 * Logs, and also writes to the error output file, a DEBUG message with a
	 * given error category, error code and message code.
	 * 
	 * @param errorCategory The error category.
	 * @param errorCode The error code as a string.
	 * @param infoMsg The information message.
	 */
	public void debug(String errorCategory, String errorCode, String infoMsg);

	/**
	 * Logs an INFO message and adds to Error output file.
	 * 
	 * @param errorMsg The debug message.
	 */
	public void info(String errorMsg);

	/**
	 * Logs, and also writes to the error output file, a INFO message with a
	 * given error category, error code and message code.
	 * 
	 * @param errorCategory The error category.
	 * @param errorCode The error code as a string.
	 * @param infoMsg The information message.
	 */
	public void info(String errorCategory, String errorCode, String infoMsg);

	/**
	 * Logs an WARN message and adds to Error output file.
	 * 
	 * @param errorMsg The debug message.
	 */
	public void warn(String errorMsg);

	/**
	 * Logs, and also writes to the error output file, a WARN message with a
	 * given error category, error code and message code.
	 * 
	 * @param errorCategory The error category.
	 * @param errorCode The error code as a string.
	 * @param warnMsg The information message.
	 */
	public void warn(String errorCategory, String errorCode, String warnMsg);

	/**
	 * Logs a FATAL_ERROR message only.
	 * 
	 * @param errorMsg The error message.
	 */
	public void fatal(String errorMsg);

	/**
	 * Logs, and also writes to the error output file, a FATAL_ERROR message
	 * with a given error category, error code and message code.
	 * 
	 * @param category The error category.
	 * @param errorCode The error code as a string.
	 * @param message The information message.
	 */
	public void fatal(String category, String errorCode, String message);

	/**
	 * Records and logs a FATAL error.
	 * 
	 * @param catCode The combination the <code>message_prefix</code> and category. 
	 * @param errorCode The error code.
	 * @param errorMsg The error message.
	 * @param arguments the arguments.
	 */
	public void fatal(String catCode, String errorCode, String errorMsg, Object[] arguments);

	/**
	 * @return Get the current error count.
	 */
	public int getErrorCount();

	/**
	 * @return is the ErrorWriter open.
	 */
	public boolean isOpen();

	/**
	 * @return is the ErrorWriter logger's DEBUG level operational.
	 */
	public boolean isDebugEnabled();

	/**
	 * Close the writer so errors can be flushed.
	 */
	public void close();

}
