package com.valmera.sdb.core.utilities;

import java.io.File;
import java.io.IOException;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.LogOutputStream;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class that executes command line applications using the excellent
 * Commons-Exec library.
 * 
 */
public class CommandLineExecutor {

  private CommandLine commandLine;

  /**
   * Zero or a negative value disables the timeout.
   */
  private int timeoutSeconds = 30;

  private File workingDirectory;

  private OutputMonitor outputMonitor;

  private int[] ignorableExitValues;

  protected Log logger = LogFactory.getLog(CommandLineExecutor.class);

  /**
   * @param executable
   *          filename of executable
   */
  public CommandLineExecutor(String executable) {
    commandLine = new CommandLine(executable);
  }

  /**
   * Add an argument, passed to the program as given (no quote marks added).
   * 
   * @param arg
   */
  public void addArgument(String arg) {
    commandLine.addArgument(arg, false);
  }

  /**
   * Add arguments from an array.
   * 
   * @param args
   */
  public void addArguments(String... args) {
    commandLine.addArguments(args, false);
  }

  /**
   * Add arguments from a single string (delimited by spaces).
   * 
   * @param arguments
   */
  public void addArguments(String arguments) {
    commandLine.addArguments(arguments, false);
  }

  /**
   * @param workingDirectory the workingDirectory to set
   */
  public void setWorkingDirectory(File workingDirectory) {
    this.workingDirectory = workingDirectory;
  }

  public void setWorkingDirectory(String workingDirectory) {
    setWorkingDirectory(new File(workingDirectory));
  }

  /**
   * Execution will be stopped if it exceeds this number of seconds.
   * 
   * @param secs maximun execution time
   */
  public void setTimeoutSeconds(int secs) {
    timeoutSeconds = secs;
  }

  /**
   * List return value codes which should be ignored and NOT result in error
   * logging. Useful when the application you are executing might return a
   * non-zero return value which you do not wish to be treated as an error.
   * 
   * @param ignorableExitValues
   */
  public void setIgnorableExitValues(int... ignorableExitValues) {
    this.ignorableExitValues = ignorableExitValues;
  }

  /**
   * Start the command, wait for it to finish. The return code can be examined
   * to determine if the command was successful or not. Use getOutput() to
   * retrieve the executables output.
   * 
   * @return executable exit code
   */
  public int execute() {
    DefaultExecutor executor = new DefaultExecutor();
    createWatchdog(executor);
    createOutputMonitor(executor);
    executor.setWorkingDirectory(workingDirectory);

    int exitCode;
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("Executing command: " + commandLine);
      }
      // The executor throws ExecuteException for any non-zero exit, so such codes are recovered in
      // the catch below.
      exitCode = executor.execute(commandLine);
    }
    catch (ExecuteException e) {
      // Got an exception of non-zero return code from the executable.
      // Ignorable?
      exitCode = e.getExitValue();
      // Ignorable codes only suppress the error log; the code is still returned to the caller.
      if (!isIgnorableExitValue(exitCode)) {
        // Report details of the exception.
        logger.error(e.getMessage(), e);
      }
    }
    catch (IOException e) {
      logger.error(e.getMessage(), e);
      // A failure to run the command yields this fixed code instead of a process exit value.
      exitCode = 0xdeadbeef;
    }
    return exitCode;
  }

  /**
   * A null list means no exit code is ignorable.
   */
  private boolean isIgnorableExitValue(int exitValue) {
    if (ignorableExitValues != null) {
      for (int value : ignorableExitValues) {
        if (value == exitValue) {
          return true;
        }
      }
    }
    return false;
  }

  public CommandLine getCommandLine() {
    return commandLine;
  }

  public String getOutput() {
    return outputMonitor == null ? "" : outputMonitor.getOutput();
  }

  private void createWatchdog(DefaultExecutor executor) {
    if (timeoutSeconds > 0) {
      // Converts seconds to milliseconds, so the default 30 becomes 30000. The watchdog kills the
      // process if it runs longer than that.
      ExecuteWatchdog watchdog = new ExecuteWatchdog(timeoutSeconds * 1000);
      executor.setWatchdog(watchdog);
    }
  }

  private void createOutputMonitor(DefaultExecutor executor) {
    // A new monitor is made for each run, so getOutput returns only the latest run's output, and
    // "" before any run.
    outputMonitor = new OutputMonitor();
    // With a single stream given, both standard output and standard error are captured here, line
    // by line.
    PumpStreamHandler streamHandler = new PumpStreamHandler(outputMonitor);
    executor.setStreamHandler(streamHandler);
  }

  private static class OutputMonitor extends LogOutputStream {

    private StringBuffer output = new StringBuffer();

    @Override
    protected void processLine(String line, int level) {
      // Each line is stored with a trailing newline, whatever line ending the process used.
      output.append(line);
      output.append("\n");
    }

    public String getOutput() {
      return output.toString();
    }
  }

}
