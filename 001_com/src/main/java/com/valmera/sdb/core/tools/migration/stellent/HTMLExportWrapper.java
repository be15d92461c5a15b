/*
 * Converts one input document to HTML by running the configured Stellent exporter as a child
 * process, then returns the HTML file followed by any PNG images written beside it. export
 * collects exporter options in a Properties set and checks three things: the executable path, that
 * there is exactly one input, and that the input file exists. It then creates the output folder if
 * needed, turns every option into a quoted argument in the inherited execParams and calls the
 * inherited run. A failed check or a failed run reports through the request's ErrorWriter and
 * returns an empty TypeFiles.
 */
package com.valmera.sdb.core.tools.migration.stellent;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

public class HTMLExportWrapper extends StellentExportBase {
  @Override
  public TypeFiles export(String transformationUnitRef, TypeFiles inputFiles,
      ProcessInputs requestInputs) {
    TypeFiles migratedFiles = new TypeFiles();
    String inputLocationPath = FilenameUtils.normalize(requestInputs
        .getParameter("FileLocationPath"));
    String outputLocationPath = FilenameUtils.normalize(requestInputs
        .getParameter("OutputLocationPath"));
    Properties migrationParameters = new Properties();
    // The output id selects the exporter's target format; the other options are passed through as
    // exporter arguments without change.
    migrationParameters.setProperty(StellentExportBase.OUTPUTIDKEY, "FI_HTML");
    migrationParameters.setProperty("strictdtd", "yes");
    migrationParameters.setProperty("wellformed", "yes");
    migrationParameters.setProperty("flavor", "html40");
    migrationParameters.setProperty("nosourceformatting", "no");
    migrationParameters.setProperty("charset", "utf8");
    migrationParameters.setProperty("graphictype", "png");
    migrationParameters.setProperty("cbcreatenewfile", "no");
    // setLibDir returns the exporter's full path only when the setting exists and the file is
    // present; otherwise it returns null.
    String exePath = setLibDir("stellent.html.converter.path");
    ErrorWriter errorWriter = requestInputs.getErrorWriter();
    if (exePath == null) {
      errorWriter.error(ErrorCodes.SDB_STLLM_1.toString(),
          "No Path to Stellent executable", "");
      return migratedFiles;
    }
    // getNumberInputFiles returns 1, so an empty or multi-file list is rejected here, before
    // get(0) is reached.
    if (inputFiles.getFile().size() != getNumberInputFiles()) {
      errorWriter.error(ErrorCodes.SDB_STLLM_2.toString(),
          "Incorrect number of input files", "");
      return migratedFiles;
    }
    TypeFile inputTypeFile = inputFiles.getFile().get(0);
    // The input is resolved as FileLocationPath, then the normalized working path, then the file
    // name.
    File inputFile = new File(inputLocationPath, FilenameUtils.normalize(inputTypeFile
        .getWorkingPath()));
    inputFile = new File(inputFile, inputTypeFile.getFileName());
    if (!inputFile.exists()) {
      errorWriter.error(ErrorCodes.SDB_STLLM_3.toString(),
          "Input File does not exist", inputFile.getAbsolutePath());
      return migratedFiles;
    }
    migrationParameters.setProperty(StellentExportBase.INPUTPATH, inputFile
        .getAbsolutePath());
    File outputFile = getOutputFile(requestInputs, inputTypeFile);
    if (!outputFile.getParentFile().exists()
        && !outputFile.getParentFile().mkdirs()) {
      errorWriter.error(ErrorCodes.SDB_STLLM_4.toString(),
          "Output File Location cannot be created", outputFile
              .getParentFile().getName());
      return migratedFiles;
    }
    migrationParameters.setProperty(StellentExportBase.OUTPUTPATH, outputFile
        .getAbsolutePath());
    // One slot for the executable plus one per option and per inherited property. For example,
    // charset with utf8 becomes "charset=utf8" with the quotes included. Properties iterates in
    // hash order, so the argument order is not the order of the setProperty calls.
    execParams = new String[migrationParameters.size() + 1
        + properties.size()];
    execParams[0] = exePath;
    int index = 1;
    for (Object key : migrationParameters.keySet()) {
      if (!key.toString().equals(StellentExportBase.EXEKEY)) {
        execParams[index++] = "\"" + key.toString() + "="
            + migrationParameters.getProperty(key.toString()) + "\"";
      }
    }
    if (properties.size() != 0) {
      for (Object key : properties.keySet()) {
        execParams[index++] = "\"" + key.toString() + "="
            + properties.getProperty(key.toString()) + "\"";
      }
    }
    try {
      int ret = run();

      // run gives 0 after a zero exit status and Integer.MAX_VALUE otherwise, so every process
      // failure takes this branch.
      if (ret > 0) {
        errorWriter.error(ErrorCodes.SDB_STLLM_5.toString(),
            "Error Code: " + Integer.toString(ret), "",
            new Object[] { Integer.toString(ret) });

        return migratedFiles;
      }
      // The HTML entry takes the output file's name and the input's normalized working path.
      TypeFile xmlFile = new TypeFile();
      xmlFile.setFileName(outputFile.getName());
      xmlFile.setWorkingPath(FilenameUtils.normalize(inputTypeFile.getWorkingPath()));
      // get extra PNG files needing to be copied
      migratedFiles = getAdditionalImageFiles(outputFile, "png");
      // Add the exported file at the top of the list
      migratedFiles.getFile().add(0, xmlFile);
      // populateFileDetails receives the HTML entry at index 0, followed by the PNG files whose
      // base names start with the HTML file's base name.
      migratedFiles = populateFileDetails(migratedFiles, FilenameUtils.normalize(inputTypeFile
          .getWorkingPath()), outputLocationPath, inputFiles);
    } catch (Exception e) {
      this.log.error(e.getMessage());
      // An exception discards any entries gathered so far, so the caller gets either the full list
      // or an empty one.
      migratedFiles = new TypeFiles();
      String exportTarget = "XML";
      errorWriter.error(ErrorCodes.SDB_STLLM_6.toString(),
          "Failed to export file " + inputFile.getName() + " to "
              + exportTarget, "",
          new Object[] { inputFile.getName(), exportTarget });
    }
    return migratedFiles;
  }

  @Override
  public String getExportedFileSuffix() {
    return "html";
  }

  @Override
  public String getName() {
    return "Stellent HTML Export";
  }

  @Override
  public String getVersion() {
    return "1.0";
  }

  @Override
  public String getDescription() {
    return "HTML Export Using Stellent Libraries";
  }

  @Override
  public int getNumberInputFiles() {
    return 1;
  }
}
