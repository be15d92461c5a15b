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
 * Use OpenOffice to export file to ODF
 */
public class ODFExport extends MigrateBase {

    /**
     * Error code attached to every error this migrator writes through the request's ErrorWriter.
     */
    public static final String ERROR_CODE = "SDB_ODFEX_01";

    public static final String DESCRIPTION = "Convert files to ODF using Open Office";
    public static final String NAME = "Open Office ODF Export";
    public static final int NUMBER_SOURCE_FILES = 1;
    public static final String VERSION = "1.0";

    /**
     * Connection to Open Office that this export will use
     */
    private OpenOfficeConvert ooConnection = null;

    /**
     * Change the suffix used for the exported file
     * 
     * @param aExportSuffix
     *            Set the suffix on the exported file to this
     */
    public void setExportSuffix(String aExportSuffix) {
        // The value getExportedFileSuffix returns; "odf" until this is called.
        exportSuffix = aExportSuffix;
    }

    /**
     * The suffix to use
     */
    private String exportSuffix = "odf";

    /**
     * Set the Open Office connection that this migrator should use
     * 
     * @param aOOConnection
     *            The connection to OpenOffice to use
     */
    public void setOoConnection(OpenOfficeConvert aOOConnection) {
        ooConnection = aOOConnection;
    }

    /**
     * Logger for this class
     */
    protected Log log = LogFactory.getLog(getClass());

    /**
     * Create an instance of this migrator
     */
    public ODFExport() {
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
        return exportSuffix;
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
     * Export a single source file to ODF using OpenOffice
     * 
     * @param aSIPId
     *            The SIP ID this is being exported from
     * @param aSourceFiles
     *            List of files that have been passed to this migrator
     * @param aRequest
     *            The parameters for this request
     */
    @Override
    public TypeFiles export(String aSIPId, TypeFiles aSourceFiles,
            final ProcessInputs aRequest) {
        // Every failure path returns this list still empty, so callers learn what went wrong only
        // through the ErrorWriter.
        TypeFiles migratedFiles = new TypeFiles();

        // Shortcuts to frequently used elements of this parameter list
        String sourceLocationPath = aRequest.getParameter("FileLocationPath");
        String targetLocationPath = aRequest.getParameter("OutputLocationPath");
        ErrorWriter errorWriter = aRequest.getErrorWriter();

        // Get the source file and check that it exists
        TypeFile sourceTypeFile = aSourceFiles.getFile().get(0);
        // Path is FileLocationPath, a separator, then the working path, with the file name as
        // child. Example: "/in", "a/b" and "x.doc" give /in/a/b/x.doc.
        File sourceFile = new File(sourceLocationPath + File.separator
                + sourceTypeFile.getWorkingPath(),
                sourceTypeFile.getFileName());

        // A missing source ends the export before OpenOffice is contacted.
        if (!sourceFile.exists()) {
            errorWriter.error(ERROR_CODE, "Source file does not exist",
                    sourceFile.getAbsolutePath());
            log.error("Source file does not exist");
            return migratedFiles;
        }

        // Check that the output file can be created
        File targetFile = this.getOutputFile(aRequest, sourceTypeFile);

        // mkdirs runs only when the parent is missing; an existing directory is reused as is.
        if (!targetFile.getParentFile().exists()
                && !targetFile.getParentFile().mkdirs()) {
            errorWriter.error(ERROR_CODE,
                    "Target file location could not be created", targetFile
                            .getParentFile().getName());
            log.error("Target file location could not be created");
            return migratedFiles;
        }

        // Perform the conversion
        try {
            // If OpenOffice is not installed, only an error is written; the list stays empty and
            // the connection is not restarted.
            if (ooConnection.isInstalled()) {
                // Perform the conversion
                ooConnection.convertToODF(sourceFile, targetFile);

                // Conversion has been done, make sure the file was created
                if (!targetFile.exists()) {
                    // A conversion that returns normally but leaves no file goes to the
                    // FileNotFoundException handler, which does not restart the connection.
                    throw new FileNotFoundException(
                            "Failed to convert file to ODF");
                }

                // Add this to the migrated file list
                TypeFile ooFile = new TypeFile();
                ooFile.setFileName(targetFile.getName());
                // The exported entry keeps the source's working path, so it sits in the same
                // relative folder under the output location.
                ooFile.setWorkingPath(sourceTypeFile.getWorkingPath());
                migratedFiles.getFile().add(ooFile);

                // The list returned here replaces the one built above.
                migratedFiles = populateFileDetails(migratedFiles,
                        sourceTypeFile.getWorkingPath(), targetLocationPath,
                        aSourceFiles);

            } else {
                errorWriter.error(ERROR_CODE, "Open Office Not Installed", "");
            }
        } catch (FileNotFoundException ex) {
            // Only the missing-output case lands here; its message is passed on unchanged.
            log.error(ex.getMessage());
            errorWriter
                    .error(ERROR_CODE, ex.getMessage(), sourceFile.getName());

        } catch (Exception ex) {
            // Any other failure, including one from isInstalled, writes a generic message and then
            // restarts the connection.
            log.error(ex.getMessage());
            errorWriter.error(ERROR_CODE, "Failed to convert file to ODF",
                    sourceFile.getName());

            // Something went wrong, restart the connection
            try {
                // A failed restart is ignored, so the error already written stays the only report
                // for this file.
                ooConnection.restart();
            } catch (Exception exx) {
                // If we cant restart the connection don't add an exception to
                // this one
            }
        }

        return migratedFiles;
    }
}
