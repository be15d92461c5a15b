/*
 * Converts one input document to PDF by running the Stellent exporter with four positional
 * arguments: the executable, the input path, the output path, and a pdf.cfg configuration file
 * located beside the executable. export checks the executable, the input count and the input file,
 * creates the output folder, and lists it before the run. It then returns the other files reported
 * by getAdditionalFiles with the PDF entry last.
 */
package com.valmera.sdb.core.tools.migration.stellent;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.OperatingSystemUtils;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class PDFExportWrapper extends StellentExportBase {
  /**
   * File name put in place of the exporter's own name in the executable path to locate the PDF
   * configuration.
   */
  private String pdfExportConfig = "pdf.cfg";

  public String getExportedFileSuffix() {
    return "pdf";
  }

  public TypeFiles export(String transformationUnitRef, TypeFiles inputFiles,
      ProcessInputs requestInputs) {
    TypeFiles migratedFiles = new TypeFiles();
    // These two paths are used as given, without FilenameUtils.normalize; only the working path is
    // normalized.
    String inputLocationPath = requestInputs
        .getParameter("FileLocationPath");
    String outputLocationPath = requestInputs
        .getParameter("OutputLocationPath");
    ErrorWriter errorWriter = requestInputs.getErrorWriter();
    String exePath = setLibDir("stellent.pdf.converter.path");
    if (exePath == null) {
      errorWriter.error(ErrorCodes.SDB_STLLM_1.toString(),
          "No Path to Stellent executable", "");
      return migratedFiles;
    }
    if (inputFiles.getFile().size() != getNumberInputFiles()) {
      errorWriter.error(ErrorCodes.SDB_STLLM_2.toString(),
          "Incorrect number of input files", "");
      return migratedFiles;
    }
    TypeFile inputTypeFile = inputFiles.getFile().get(0);
    File inputFile = new File(inputLocationPath, FilenameUtils.normalize(inputTypeFile
        .getWorkingPath()));
    inputFile = new File(inputFile, inputTypeFile.getFileName());
    if (!inputFile.exists()) {
      errorWriter.error(ErrorCodes.SDB_STLLM_3.toString(),
          "Input File does not exists", inputFile.getAbsolutePath());
      return migratedFiles;
    }
    File outputFile = getOutputFile(requestInputs, inputTypeFile);
    if (!outputFile.getParentFile().exists()
        && !outputFile.getParentFile().mkdirs()) {
      errorWriter.error(ErrorCodes.SDB_STLLM_4.toString(),
          "Output File Location cannot be created", outputFile
              .getParentFile().getName());
      return migratedFiles;
    }
    // The configuration path is null when pdf.cfg is missing. ProcessBuilder.start then throws
    // NullPointerException, which the catch below reports as SDB_STLLM_6.
    this.execParams = new String[] {
        exePath,
        inputFile.getAbsolutePath(),
        outputFile.getAbsolutePath(),
        getExportConfigurationFilePath(exePath) };
    // The folder is listed before the exporter writes, and the listing is passed to
    // getAdditionalFiles with the output name.
    File[] currentfiles = outputFile.getParentFile().listFiles();
    try {
      int ret = run();
      if (ret > 0) {
        errorWriter.error(ErrorCodes.SDB_STLLM_5.toString(),
            "Error Code: " + Integer.toString(ret), "",
            new Object[] { Integer.toString(ret) });
        // execParams[1] holds the input file's absolute path.
        this.log.debug("exec process failed on file " + this.execParams[1]);
        return migratedFiles;
      }
      TypeFile xmlFile = new TypeFile();
      xmlFile.setFileName(outputFile.getName());
      xmlFile.setWorkingPath(FilenameUtils.normalize(inputTypeFile.getWorkingPath()));
      migratedFiles = getAdditionalFiles(outputFile.getParentFile(),
          currentfiles, outputFile.getName());
      migratedFiles.getFile().add(xmlFile);
      migratedFiles = populateFileDetails(migratedFiles, FilenameUtils.normalize(inputTypeFile
          .getWorkingPath()), outputLocationPath, inputFiles);
    } catch (Exception e) {
      this.log.error(e.getMessage());
      errorWriter.error(ErrorCodes.SDB_STLLM_6
          .toString(), "Failed to export file " + inputFile.getName()
          + " to " + outputFile.getAbsolutePath(), "",
          new Object[] { inputFile.getName(), outputFile.getAbsolutePath() });
    }
    return migratedFiles;
  }

  /**
   * On Unix, the lookahead limits the match to the last path segment, so
   * "/opt/exporter/bin/exporter" becomes "/opt/exporter/bin/pdf.cfg". Elsewhere, every literal
   * "exporter.exe" is replaced, so "C:\sx\exporter.exe" becomes "C:\sx\pdf.cfg". Null is returned
   * when the derived file does not exist.
   */
  private String getExportConfigurationFilePath(String exePath) {
    String cfgPath;
    if (OperatingSystemUtils.isUnix()) {
      cfgPath = exePath.replaceFirst("exporter(?=[^/]*$)", this.pdfExportConfig);
    } else {
      cfgPath = exePath.replace("exporter.exe", this.pdfExportConfig);
    }
    File cfg = new File(cfgPath);
    if (cfg.exists()) {
      return cfgPath;
    }
    this.log
        .error("Can not Find pdf Export Configuration File " + cfgPath);
    return null;
  }

  public String getDescription() {
    return "PDF Export Using Stellent Libraries";
  }

  public String getName() {
    return "PDF Export";
  }

  public int getNumberInputFiles() {
    return 1;
  }

  public String getVersion() {
    return "1.0";
  }
}
