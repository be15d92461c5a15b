package com.valmera.sdb.core.tools.migration.openoffice;

import com.valmera.sdb.core.utilities.CommandLineExecutor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converts documents with LibreOffice's headless command line
 * (soffice --headless --convert-to ...). Each conversion starts its own office process with a
 * private user profile, so a desktop session of the same user does not take the job over.
 */
public class OpenOfficeConvert {

    /**
     * Input extensions converted as spreadsheets and as presentations; anything else is a text
     * document.
     */
    private static final List<String> SPREADSHEETS = Arrays.asList("xls", "xlsx", "xlsm", "xlt",
            "xltx", "ods", "ots", "sxc", "csv", "dif", "slk", "wk1", "wks", "123", "dbf");
    private static final List<String> PRESENTATIONS = Arrays.asList("ppt", "pptx", "pps", "ppsx",
            "pot", "potx", "odp", "otp", "sxi", "key");

    protected Log log = LogFactory.getLog(getClass());

    /**
     * The office program, /usr/bin/soffice unless set.
     */
    private String program = "/usr/bin/soffice";

    /**
     * Longest time one conversion may take before the process is killed.
     */
    private int timeoutSeconds = 120;

    /**
     * User profile the office processes run with; created by the office on first use.
     */
    private File profileDirectory = new File(System.getProperty("java.io.tmpdir"), "sdb-soffice-profile");

    public void setProgram(String aProgram) {
        program = aProgram;
    }

    public void setTimeoutSeconds(int aTimeoutSeconds) {
        timeoutSeconds = aTimeoutSeconds;
    }

    public void setProfileDirectory(File aProfileDirectory) {
        profileDirectory = aProfileDirectory;
    }

    /**
     * @return whether the office program exists
     */
    public boolean isInstalled() {
        return new File(program).exists();
    }

    public void convertToPDF(File source, File target) throws IOException {
        convert(source, target, "pdf:" + kind(source) + "_pdf_Export");
    }

    /**
     * PDF/A-1 through the PDF export filter's SelectPdfVersion option.
     */
    public void convertToPDFA1(File source, File target) throws IOException {
        convert(source, target, "pdf:" + kind(source)
                + "_pdf_Export:{\"SelectPdfVersion\":{\"type\":\"long\",\"value\":\"1\"}}");
    }

    /**
     * Text documents become odt, spreadsheets ods and presentations odp.
     */
    public void convertToODF(File source, File target) throws IOException {
        String kind = kind(source);
        convert(source, target, "calc".equals(kind) ? "ods" : "impress".equals(kind) ? "odp" : "odt");
    }

    /**
     * No office process outlives a conversion, so this only throws away the user profile; the
     * next conversion starts with a new one.
     */
    public void restart() {
        FileUtils.deleteQuietly(profileDirectory);
    }

    private String kind(File source) {
        String extension = FilenameUtils.getExtension(source.getName()).toLowerCase();
        if (SPREADSHEETS.contains(extension)) {
            return "calc";
        }
        return PRESENTATIONS.contains(extension) ? "impress" : "writer";
    }

    /**
     * The office writes <outdir>/<source name>.<extension>; it runs into a new directory beside
     * the target and the one file it writes is then moved onto the target. No file is left when
     * the office writes none.
     */
    private void convert(File source, File target, String convertTo) throws IOException {
        File outDirectory = Files.createTempDirectory(target.getAbsoluteFile().getParentFile().toPath(), "soffice").toFile();
        try {
            CommandLineExecutor executor = new CommandLineExecutor(program);
            executor.setTimeoutSeconds(timeoutSeconds);
            // Added unquoted: the executor passes the arguments to the process as they are.
            executor.getCommandLine().addArgument("-env:UserInstallation=" + profileDirectory.toPath().toUri(), false);
            executor.getCommandLine().addArgument("--headless", false);
            executor.getCommandLine().addArgument("--convert-to", false);
            executor.getCommandLine().addArgument(convertTo, false);
            executor.getCommandLine().addArgument("--outdir", false);
            executor.getCommandLine().addArgument(outDirectory.getAbsolutePath(), false);
            executor.getCommandLine().addArgument(source.getAbsolutePath(), false);
            int exitValue = executor.execute();
            if (exitValue != 0) {
                throw new IOException("soffice exited with " + exitValue + ": " + executor.getOutput());
            }
            File[] written = outDirectory.listFiles();
            if (written != null && written.length == 1) {
                Files.move(written[0].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                log.error("soffice wrote no file for " + source + ": " + executor.getOutput());
            }
        } finally {
            FileUtils.deleteQuietly(outDirectory);
        }
    }
}
