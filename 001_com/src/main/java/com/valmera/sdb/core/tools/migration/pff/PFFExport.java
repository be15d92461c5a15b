/*
 * Runs an external PFF executable to convert one source file and reports the results as migrated
 * files. export first reads the executable path from the pff.path system setting, then checks that
 * the executable exists, that exactly one source file was given, that the file exists and that the
 * output directory exists or can be made. Each failed check writes an error under SDB_PFF_01 and
 * returns an empty list. The format and suffix fields are injected through setters. format is
 * passed to the command after -f, and suffix is what getExportedFileSuffix reports.
 */
package com.valmera.sdb.core.tools.migration.pff;

import com.valmera.sdb.core.domain.SystemSettings;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.persistence.SystemSettingsDao;
import com.valmera.sdb.core.tools.migration.MigrateBase;
import com.valmera.sdb.core.utilities.CommandLineExecutor;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Migration to convert .pst files using the PFF executable configured in the
 * <code>pff.path</code> system setting.
 */
public class PFFExport extends MigrateBase {
  /**
   * export compares the size of the source list against this count through getNumberInputFiles.
   */
  public static final int NUMBER_SOURCE_FILES = 1;

  private static final String ERROR_CODE = "SDB_PFF_01";

  private static final String PFF_OPTS_TARGET = "-t";

  private static final String PFF_OPTS_FORMAT = "-f";

  public static final String DESCRIPTION = "Convert PST files using PFF";
  public static final String NAME = "PFF Export";
  public static final String VERSION = "1.0";

  private String format;
  private String suffix;

  /**
   * DAO for using the application values
   */
  private SystemSettingsDao systemSettingsDao;

  /**
   * Logger
   */
  protected Log log = LogFactory.getLog(getClass());

  /**
   * Must be called before export, which calls getSettingValue on this DAO with no null check.
   */
  public void setSystemSettingsDao(SystemSettingsDao aSystemSettingsDao) {
    systemSettingsDao = aSystemSettingsDao;
  }

  @Override
  public TypeFiles export(String aSIPId,
                          TypeFiles aSourcefiles,
                          ProcessInputs parameters) {
    TypeFiles migratedFiles = new TypeFiles();

    // Shortcuts to frequently used elements of this parameter list
    String sourceLocationPath = parameters.getParameter("FileLocationPath");
    String targetLocationPath = parameters.getParameter("OutputLocationPath");
    ErrorWriter errorWriter = parameters.getErrorWriter();

    // A missing pff.path setting gives null here, and export then stops before any file is
    // touched.
    SystemSettings systemDefault = null;
    // Path to PFF executable
    systemDefault = systemSettingsDao.getSettingValue("pff.path");
    if (systemDefault == null) {
      log.error("No Path to PFF executable");
      errorWriter.error(ERROR_CODE, "No path to PFF executable", "");
      return migratedFiles;
    }
    File pffLocation = new File(systemDefault.getValue());
    if (!pffLocation.exists()) {
      log.error("PFF executable not found at location");
      errorWriter.error(ERROR_CODE, "PFF executable not found", systemDefault.getValue());
      return migratedFiles;
    }

    // For example, two source files give the error "Incorrect number of source files - was 2,
    // expected 1".
    if (aSourcefiles.getFile().size() != getNumberInputFiles()) {
      log.error("Incorrect number of source files");
      errorWriter.error(ERROR_CODE, "Incorrect number of source files - was "
              + aSourcefiles.getFile().size() + ", expected " + getNumberInputFiles(), "");
      return migratedFiles;
    }
    // Fetch the source file from the source list
    TypeFile sourceTypeFile = aSourcefiles.getFile().get(0);
    // This normalized path is set on the output file records and passed to populateFileDetails.
    // The source File below is built from the raw working path.
    String workingPath = FilenameUtils.normalize(sourceTypeFile.getWorkingPath());
    File sourceFile = new File(sourceLocationPath + File.separator
            + sourceTypeFile.getWorkingPath(), sourceTypeFile.getFileName());
    if (!sourceFile.exists()) {
      errorWriter.error(ERROR_CODE, "Source file does not exist", sourceFile.getAbsolutePath());
      log.error("Source file does not exist");
      return migratedFiles;
    }
    // Check that the output file can be created
    File targetFile = this.getOutputFile(parameters, sourceTypeFile);

    // mkdirs is only attempted when the parent is missing, so an existing directory never counts
    // as a failure.
    if (!targetFile.getParentFile().exists()
            && !targetFile.getParentFile().mkdirs()) {
      errorWriter
              .error(ERROR_CODE,
                      "Target file location could not be created",
                      targetFile.getParentFile()
                              .getName());
      log.error("Target file location could not be created");
      return migratedFiles;
    }
    // Capture the current files
    File[] currentfiles = targetFile.getParentFile().listFiles();


    //// Perform the conversion
    CommandLineExecutor commandLineExecutor = new CommandLineExecutor(systemDefault.getValue());
    // The format type for the conversion
    commandLineExecutor.addArguments(new String[]{PFF_OPTS_FORMAT, format,
            PFF_OPTS_TARGET, targetFile.getAbsolutePath(),
            sourceFile.getAbsolutePath()});
    // The command line is: executable, -f, format, -t, absolute target path, absolute source path.
    // Only a zero exit value is treated as success.
    int exitValue = commandLineExecutor.execute();
    // An exit value of zero means the conversion succeeded
    if (exitValue == 0) {
      TypeFile xmlFile = new TypeFile();
      xmlFile.setFileName(targetFile.getName());
      xmlFile.setWorkingPath(workingPath);
      try {
        // Add that these additional file were detected etc
        File outputdir = targetFile.getParentFile();
        // getAdditionalFiles gets the output directory, the listing taken before PFF ran and the
        // target name. Its result replaces migratedFiles, and the main target record is then
        // appended after it.
        migratedFiles = getAdditionalFiles(outputdir, currentfiles, targetFile.getName());
        migratedFiles.getFile().add(xmlFile);
        migratedFiles = populateFileDetails(migratedFiles,
                workingPath,
                targetLocationPath,
                aSourcefiles);
      } catch (Exception e) {
        // If populateFileDetails throws, migratedFiles still holds the additional files plus the
        // target record, and that list is returned along with this error.
        errorWriter.error(ERROR_CODE, "Miscellaneous error: " + e.getMessage(), "");
      }
    } else {
      errorWriter.error(ERROR_CODE, "PFF failure (see logs for more details)", "");
      // The full command line is only logged when PFF fails. Its output is added when it is not
      // empty.
      log.error("PFF command: " + commandLineExecutor.getCommandLine());
      if (commandLineExecutor.getOutput().length() > 0) {
        log.error("PFF output: " + commandLineExecutor.getOutput());
      }
    }
    return migratedFiles;
  }

  @Override
  public String getDescription() {
    return DESCRIPTION;
  }

  @Override
  public String getExportedFileSuffix() {
    // Returns null until setSuffix has been called.
    return suffix;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public int getNumberInputFiles() {
    return NUMBER_SOURCE_FILES;
  }

  @Override
  public String getVersion() {
    return VERSION;
  }

  /**
   * Sets the value passed to PFF right after the -f flag.
   */
  public void setFormat(String aFormat) {
    format = aFormat;
  }

  public void setSuffix(String value) {
    suffix = value;
  }
}
