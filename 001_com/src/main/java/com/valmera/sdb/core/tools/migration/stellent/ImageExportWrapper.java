/*
 * Converts one input document to a raster image by running the Stellent exporter, returns the
 * image plus any additional files found in its folder, and then checks the result against the
 * source with an ImageHistogramComparer. The target format comes from exportedFileSuffix, which
 * getOutputType maps to an output id while adding options for that format. Both exportedFileSuffix
 * and the comparer are set through setters and must be in place before export runs. After that,
 * export follows the same sequence as the other Stellent wrappers: checks, argument building, then
 * run.
 */
package com.valmera.sdb.core.tools.migration.stellent;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.validation.image.ImageHistogramComparer;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

public class ImageExportWrapper extends StellentExportBase {
  /**
   * Target suffix set by setExportedFileSuffix. getOutputType calls toUpperCase on it, so it must
   * be set before export.
   */
  private String exportedFileSuffix;
  /**
   * Used only after a successful export whose result list holds exactly one entry.
   */
  private ImageHistogramComparer imageHistogramComparer;

  public void setImageHistogramComparer(
      ImageHistogramComparer imageHistogramComparer) {
    this.imageHistogramComparer = imageHistogramComparer;
  }

  public String getName() {
    return "Image Export";
  }

  public String getVersion() {
    return "1.0";
  }

  public String getDescription() {
    return "Image Export Using Stellent Libraries";
  }

  public TypeFiles export(String transformationUnitRef, TypeFiles inputFiles,
      ProcessInputs requestInputs) {
    Properties migrationParameters = new Properties();
    TypeFiles migratedFiles = new TypeFiles();
    String inputLocationPath = FilenameUtils.normalize(requestInputs
        .getParameter("FileLocationPath"));
    String outputLocationPath = FilenameUtils.normalize(requestInputs
        .getParameter("OutputLocationPath"));
    ErrorWriter errorWriter = requestInputs.getErrorWriter();
    // Called before the common options are added because it writes format options into the same
    // Properties. A null result means the suffix matched no supported format.
    String type = getOutputType(migrationParameters);
    if (type == null) {
      errorWriter.error(ErrorCodes.SDB_STLLM_7.toString(),
          "No image output type specified", "");
      return migratedFiles;
    }
    migrationParameters.setProperty(StellentExportBase.OUTPUTIDKEY, type);
    migrationParameters.setProperty("dbfittopage", "NoScaling");
    migrationParameters.setProperty("cbcreatenewfile", "no");
    // Null when the setting is missing or the exporter file is absent, as checked in setLibDir.
    String exePath = setLibDir("stellent.image.converter.path");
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
    // Sized for the executable plus every option and inherited property. Each pair becomes a
    // quoted key=value argument, in the Properties iteration order.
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
    // The folder is listed before the exporter runs, so the listing records its contents before
    // any output is written. It is handed to getAdditionalFiles along with the output name.
    File[] currentfiles = outputFile.getParentFile().listFiles();
    try {
      int ret = run();
      // run gives 0 on a zero exit status and Integer.MAX_VALUE otherwise, so every process
      // failure takes this branch.
      if (ret > 0) {
        errorWriter.error(ErrorCodes.SDB_STLLM_5.toString(),
            "Error Code: " + Integer.toString(ret), "",
            new Object[] { Integer.toString(ret) });
        this.log.debug("exec process failed on file "
            + migrationParameters
                .getProperty(StellentExportBase.INPUTPATH));

        return migratedFiles;
      }
      TypeFile xmlFile = new TypeFile();
      xmlFile.setFileName(outputFile.getName());
      xmlFile.setWorkingPath(FilenameUtils.normalize(inputTypeFile.getWorkingPath()));
      // get extra files created by the export that need to be copied
      migratedFiles = getAdditionalFiles(outputFile.getParentFile(),
          currentfiles, outputFile.getName());
      // The image entry is appended last, after any additional files.
      migratedFiles.getFile().add(xmlFile);
      migratedFiles = populateFileDetails(migratedFiles, FilenameUtils.normalize(inputTypeFile
          .getWorkingPath()), outputLocationPath, inputFiles);
      // The comparison runs only when getAdditionalFiles added nothing, leaving a single entry for
      // the single input. Two or more migrated entries skip it.
      if (inputFiles.getFile().size() == migratedFiles.getFile().size()
          && inputFiles.getFile().size() == 1) {
        // If no comparer was set, the resulting NullPointerException is caught below and reported
        // as an export failure.
        imageHistogramComparer.compareImages(inputFile, outputFile, errorWriter,
            migratedFiles);
      }
    } catch (Exception e) {
      // migratedFiles is not reset here, so entries built before the exception are still returned.
      this.log.error(e.getMessage());
      errorWriter.error(ErrorCodes.SDB_STLLM_6
          .toString(), "Failed to export file " + inputFile.getName()
          + " to " + outputFile.getAbsolutePath(), "",
          new Object[] { inputFile.getName(), outputFile.getAbsolutePath() });
    }
    return migratedFiles;
  }

  /**
   * Matches the suffix by case-insensitive prefix. "tiff" becomes TIFF, which starts with TIF, so
   * it returns FI_TIFF and adds the three tiff options. "jpg" gives FI_JPEG with quality 100, and
   * "webp" gives null.
   */
  private String getOutputType(Properties migrationParameters) {
    if (exportedFileSuffix.toUpperCase().startsWith("TIF")) {
      migrationParameters.setProperty("tiffcolorspace", "24BitRGB");
      migrationParameters.setProperty("tiffcompression", "LZWCompression");
      migrationParameters.setProperty("tiffbyteorder", "LittleEndian");

      return "FI_TIFF";
    } else if (exportedFileSuffix.toUpperCase().startsWith("BMP")) {
      return "FI_BMP";
    } else if (exportedFileSuffix.toUpperCase().startsWith("JPEG")
        || exportedFileSuffix.toUpperCase().startsWith("JPG")) {
      migrationParameters.setProperty("jpegquality", "100");
      migrationParameters.setProperty("jpegcompression", "enabled");
      return "FI_JPEG";
    } else if (exportedFileSuffix.toUpperCase().startsWith("GIF")) {
      migrationParameters.setProperty("gifinterlace", "yes");
      return "FI_GIF";
    } else if (exportedFileSuffix.toUpperCase().startsWith("PNG")) {
      return "FI_PNG";
    }
    return null;
  }

  @Override
  public String getExportedFileSuffix() {
    return this.exportedFileSuffix;
  }

  public void setExportedFileSuffix(String exportedFileSuffix) {
    this.exportedFileSuffix = exportedFileSuffix;
  }

  @Override
  public int getNumberInputFiles() {
    return 1;
  }
}
