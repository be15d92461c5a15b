/*
 * Base for migrations that turn exactly one input file into one PDF. export checks the file count
 * and builds input and output paths from the FileLocationPath and OutputLocationPath parameters.
 * It checks those paths, calls the subclass convert, and builds the result list. Each failing step
 * logs, reports through the ErrorWriter and returns an empty TypeFiles. readPDF, writePDF and
 * setPdfAOutputProfile are helpers that convert implementations call.
 */
package com.valmera.sdb.core.tools.migration.bigfacelesspdf;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.MigrateBase;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.awt.color.ICC_Profile;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.faceless.pdf2.OutputProfile;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFReader;

public abstract class BfoMigrate extends MigrateBase {

    private String suffix = "pdf";
    protected Log log = LogFactory.getLog(getClass());

    @Override
    public String getExportedFileSuffix() {
        return suffix;
    }

    @Override
    public TypeFiles export(String transformationUnitRef, TypeFiles inputFiles, ProcessInputs requestInputs) {
        // Returned on every early exit, so a failure shows up as an empty list while the details
        // go to the ErrorWriter.
        TypeFiles migratedFiles = new TypeFiles();
        ErrorWriter errorWriter = requestInputs.getErrorWriter();
        
        if (!isInputFileCountCorrect(inputFiles, errorWriter)) return migratedFiles;
        
        // Index 0 exists because the count check above requires exactly getNumberInputFiles()
        // entries, which is 1 here.
        TypeFile inputTypeFile = inputFiles.getFile().get(0);

        File inputFile = getInputFile(inputTypeFile, requestInputs);
        File outputFile = getOutputFile(requestInputs, inputTypeFile);
        
        // The && short-circuits, so the output directory is only created once the input is known
        // to exist.
        if (!areFileLocationsValid(inputFile, outputFile, errorWriter)) return migratedFiles;
        if (!performConversion(inputFile, outputFile, errorWriter)) return migratedFiles;
        
        return createMigratedFileList(inputFiles, inputTypeFile, outputFile, getOutputLocation(requestInputs));
    }

    private boolean isInputFileCountCorrect(TypeFiles inputFiles, ErrorWriter errorWriter) {
        // Example: two input files are reported as "was 2, expected 1" under SDB_BFOMIG_01.
        if (inputFiles.getFile().size() != getNumberInputFiles()) {
            log.error("Incorrect number of input files");
            errorWriter.error(ErrorCodes.SDB_BFOMIG_01.name(), "Incorrect number of input files - was " + inputFiles.getFile().size() + ", expected " + getNumberInputFiles(), "");
            return false;
        }
        return true;
    }

    private boolean areFileLocationsValid(File inputFile, File outputFile, ErrorWriter errorWriter) {
        return isInputFileLocationValid(inputFile, errorWriter) && isOutputFileLocationValid(outputFile, errorWriter);
    }

    private boolean isInputFileLocationValid(File inputFile, ErrorWriter errorWriter) {
        if (!inputFile.exists()) {
            log.error("Input File does not exist");
            errorWriter.error(ErrorCodes.SDB_BFOMIG_02.name(), "Input file does not exist", inputFile.getAbsolutePath());
            return false;
        }
        return true;
    }

    private boolean isOutputFileLocationValid(File outputFile, ErrorWriter errorWriter) {
        if (!outputFile.getParentFile().exists()) {
            // mkdirs also creates missing intermediate directories. An existing parent passes with
            // no further check.
            if (!outputFile.getParentFile().mkdirs()) {
                log.error("Output File Location cannot be created");
                errorWriter.error(ErrorCodes.SDB_BFOMIG_03.name(), "Output file location cannot be created", outputFile.getAbsolutePath());
                return false;
            }
        }
        return true;
    }

    private boolean performConversion(File inputFile, File outputFile, ErrorWriter errorWriter) {
        try {
            // Any exception from convert, checked or unchecked, becomes a false result; its
            // message goes to the ErrorWriter and the exception object goes to the log.
            convert(inputFile, outputFile);
            return true;
        } catch (Exception e) {
            log.error(e);
            errorWriter.error(ErrorCodes.SDB_BFOMIG_04.name(), e.getMessage() + " (see logs for more details)", inputFile.getAbsolutePath());
            return false;
        }
    }

    protected abstract void convert(File inputFile, File outputFile) throws Exception;

    /**
     * Builds a single entry named after the output file with the normalized input working path.
     * That list, the same path, the output location and the original inputs are passed to
     * populateFileDetails, and its return value is what export returns.
     */
    private TypeFiles createMigratedFileList(TypeFiles inputFiles, TypeFile inputTypeFile, File outputFile, String outputLocationPath) {
        TypeFiles migratedFiles = new TypeFiles();
        TypeFile xmlFile = new TypeFile();
        xmlFile.setFileName(outputFile.getName());

        // FilenameUtils.normalize folds "." and ".." segments, so "docs/./a/../b" becomes
        // "docs/b".
        xmlFile.setWorkingPath(FilenameUtils.normalize(inputTypeFile.getWorkingPath()));
        migratedFiles.getFile().add(xmlFile);
        migratedFiles = populateFileDetails(migratedFiles, FilenameUtils.normalize(inputTypeFile.getWorkingPath()), outputLocationPath, inputFiles);
        return migratedFiles;
    }

    private File getInputFile(TypeFile inputTypeFile, ProcessInputs requestInputs) {
        // The path is FileLocationPath, then working path, then file name; for example "/in",
        // "docs" and "a.tif" give /in/docs/a.tif.
        File inputFile = new File(getInputLocation(requestInputs), inputTypeFile.getWorkingPath());
        return new File(inputFile, inputTypeFile.getFileName());
    }
    
    private String getInputLocation(ProcessInputs requestInputs) {
    	return requestInputs.getParameter("FileLocationPath");
    }
    
    private String getOutputLocation(ProcessInputs requestInputs) {
    	return requestInputs.getParameter("OutputLocationPath");
    }

    @Override
    public int getNumberInputFiles() {
        return 1;
    }

    /**
     * The PDF is built from the PDFReader inside the try block, and the file stream is closed in
     * finally whether or not parsing succeeds.
     */
    protected PDF readPDF(File inputFile) throws Exception {
    	InputStream in = null;
        try {
			in = new FileInputStream(inputFile);
			PDFReader reader = new PDFReader(in);
	        return new PDF(reader);
		} finally {
			CloseUtils.close(in);
		}
    }

    /**
     * Renders the whole document into outputFile, creating or truncating it. The stream is closed
     * even if rendering throws.
     */
    protected void writePDF(File outputFile, PDF pdf) throws Exception {
    	OutputStream fo = null;
        try {
			fo = new FileOutputStream(outputFile);
			pdf.render(fo);
		} finally {
			CloseUtils.close(fo);
		}
    }

    protected void setPdfAOutputProfile(PDF pdf) throws Exception {
        // Targets PDF/A-1b (2005) with an "sRGB" output intent that carries a platform ICC_Profile
        // instance.
        OutputProfile profile = new OutputProfile(OutputProfile.PDFA1b_2005, "sRGB", null, "http://www.color.org", null, ICC_Profile.getInstance(1000));
        try {
			// getFullOutputProfile is called before setOutputProfile. An IllegalStateException
			// from either call is rethrown as a checked Exception starting "Cannot convert
			// document to PDF/A", which performConversion reports as SDB_BFOMIG_04.
			pdf.getFullOutputProfile();
			pdf.setOutputProfile(profile);
		} catch (IllegalStateException e) {
			throw new Exception("Cannot convert document to PDF/A: " + e.getMessage(), e);
		}  
    }
    
    /**
     * Used only by the checks in this class: 01 for a wrong file count, 02 for a missing input, 03
     * for an output directory that cannot be created, and 04 for a conversion failure.
     */
    private enum ErrorCodes {
    	SDB_BFOMIG_01,
    	SDB_BFOMIG_02,
    	SDB_BFOMIG_03,
    	SDB_BFOMIG_04;
    }
}
