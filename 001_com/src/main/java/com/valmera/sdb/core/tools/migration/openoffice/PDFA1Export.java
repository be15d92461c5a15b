package com.valmera.sdb.core.tools.migration.openoffice;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.MigrateBase;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Use OpenOffice to export file to PDF/A
 */
public class PDFA1Export extends MigrateBase {

  /**
   * Same value as PDFExport.ERROR_CODE.
   */
  public static final String ERROR_CODE = "SDB_PDFEX_01";

  public static final String DESCRIPTION = "Convert files to PDF/A using Open Office";
  /**
   * Same value as PDFExport.NAME.
   */
  public static final String NAME = "Open Office PDF Export";
  public static final int NUMBER_SOURCE_FILES = 1;
  public static final String VERSION = "1.0";
  /**
   * File extension of PDF files
   */
  public static final String FILE_PDF_SUFFIX = "pdf";
  /**
   * Connection to Open Office that this export will use
   */
  private OpenOfficeConvert ooConnection = null;

  /**
   * Set the Open Office connection that this migrator should use
   *
   * @param aOOConnection
   *          The connection to OpenOffice to use
   */
  public void setOoConnection(final OpenOfficeConvert aOOConnection) {
    ooConnection = aOOConnection;
  }

  /**
   * Logger for this class
   */
  protected Log log = LogFactory.getLog(getClass());

  /**
   * Create an instance of this migrator
   */
  public PDFA1Export() {
    super();
  }

  /**
   * Get the migration process description
   */
  @Override
  public String getDescription() {
    return DESCRIPTION;
  }

  /**
   * Get the suffix to use on the exported file
   */
  @Override
  public String getExportedFileSuffix() {
    // The suffix is fixed; this class has no setter to change it.
    return FILE_PDF_SUFFIX;
  }

  /**
   * Get the name of this migration process
   */
  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Get the number of input files required for this migration
   */
  @Override
  public int getNumberInputFiles() {
    return NUMBER_SOURCE_FILES;
  }

  /**
   * Get the version of this migration process
   */
  @Override
  public String getVersion() {
    return VERSION;
  }

  /**
   * Export a single source file to PDF/A using OpenOffice
   *
   * @param aSIPId
   *          The SIP ID this is being exported from
   * @param aSourceFiles
   *          List of files that have been passed to this migrator
   * @param aRequest
   *          The parameters for this request
   */
  @Override
  public TypeFiles export(final String aSIPId,
                          final TypeFiles aSourceFiles,
                          final ProcessInputs aRequest) {
    // Every failure path returns this list still empty; the reason goes only to the ErrorWriter
    // and the log.
    TypeFiles migratedFiles = new TypeFiles();

    // Shortcuts to frequently used elements of this parameter list
    String sourceLocationPath = aRequest.getParameter("FileLocationPath");
    String targetLocationPath = aRequest.getParameter("OutputLocationPath");
    ErrorWriter errorWriter = aRequest.getErrorWriter();

    // Get the source file and check that it exists
    TypeFile sourceTypeFile = aSourceFiles.getFile().get(0);
    // Path is FileLocationPath, a separator, then the working path, with the file name as child.
    // Example: "/in", "a/b" and "x.doc" give /in/a/b/x.doc.
    File sourceFile = new File(sourceLocationPath + File.separator + sourceTypeFile.getWorkingPath(), sourceTypeFile
                                                                                                           .getFileName());

    if (!sourceFile.exists()) {
      errorWriter.error(ERROR_CODE, "Source file does not exist", sourceFile.getAbsolutePath());
      log.error("Source file does not exist");
      return migratedFiles;
    }

    // Check that the output file can be created
    File targetFile = this.getOutputFile(aRequest, sourceTypeFile);

    // mkdirs runs only when the parent is missing; failure to create it stops the export before
    // any conversion.
    if (!targetFile.getParentFile().exists()
            && !targetFile.getParentFile().mkdirs()) {
      errorWriter.error(ERROR_CODE, "Target file location could not be created", targetFile.getParentFile().getName());
      log.error("Target file location could not be created");
      return migratedFiles;
    }

    // Perform the conversion
    try {
      // Without OpenOffice installed, an error is written and the empty list is returned, with no
      // restart.
      if (ooConnection.isInstalled()) {
        // Perform the conversion
        ooConnection.convertToPDFA1(sourceFile, targetFile);

        // Conversion has been done, make sure the file was created
        if (!targetFile.exists()) {
          // A conversion that leaves no file is handled by the FileNotFoundException branch, which
          // keeps the connection open.
          throw new FileNotFoundException("Failed to convert file to PDF");
        }

        // Add this to the migrated file list
        TypeFile pdfA1File = new TypeFile();
        pdfA1File.setFileName(targetFile.getName());
        // The new entry reuses the source's working path rather than the target's directory.
        pdfA1File.setWorkingPath(sourceTypeFile.getWorkingPath());
        migratedFiles.getFile().add(pdfA1File);

        // The list returned by populateFileDetails replaces the one built above.
        migratedFiles =
                        populateFileDetails(migratedFiles,
                            sourceTypeFile.getWorkingPath(),
                            targetLocationPath,
                            aSourceFiles);

      } else {
        errorWriter.error(ERROR_CODE, "Open Office Not Installed", "");
      }
    } catch (FileNotFoundException ex) {
      log.error(ex.getMessage());
      errorWriter.error(ERROR_CODE, ex.getMessage(), sourceFile.getName());

    } catch (Exception ex) {
      // Any exception other than FileNotFoundException, including one from isInstalled, leads to a
      // connection restart.
      log.error(ex.getMessage());
      errorWriter.error(ERROR_CODE, "Failed to convert file to PDF", sourceFile.getName());

      // Something went wrong, restart the connection
      try {
        // Exceptions from restart are dropped, so only the conversion error is reported.
        ooConnection.restart();
      } catch (Exception exx) {
        // If we cant restart the connection don't add an exception to
        // this one
      }
    }

    return migratedFiles;
  }
}
