package com.valmera.sdb.core.tools.migration.components;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.ReferenceGenerator;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Migration of an HTML document substituting references to old files with new
 * files
 * 
 */
public class HTMLTidy implements ComponentTidy {

    /**
     * Must be set before a file's contents change; if it is missing, that file's update fails and
     * is logged in the loop.
     */
    private ReferenceGenerator referenceGenerator;

    /**
     * Generate references for the new files created during the migration
     * 
     * @param referenceGenerator
     *        reference generator
     */
    public void setReferenceGenerator(ReferenceGenerator referenceGenerator) {
        this.referenceGenerator = referenceGenerator;
    }

    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * The output location is tried first so that a copy already written there is updated.
     * Otherwise the input location is used, and if neither copy exists this throws.
     */
    private File getFileToUpdate(TypeFile file,
                                 String inputLocationPath,
                                 String outputLocationPath)
                                                           throws FileNotFoundException {
        File htmlFileDir = new File(outputLocationPath,
                                    FilenameUtils.normalize(file.getWorkingPath()));
        File htmlFile = new File(htmlFileDir, file.getFileName());

        if (!htmlFile.exists()) {
            // fileToUpdate not found in output directory, search input location
            // path

            htmlFileDir = new File(inputLocationPath,
                                   FilenameUtils.normalize(file.getWorkingPath()));
            htmlFile = new File(htmlFileDir, file.getFileName());
        }
        if (!htmlFile.exists()) {
            throw new FileNotFoundException(htmlFile.getAbsolutePath());
        }
        return htmlFile;
    }

    /**
     * Creates the working path directories as needed and overwrites any existing file. The bytes
     * use the platform default charset.
     */
    private File saveToFile(String contents, String rootDir, TypeFile file)
                                                                           throws Exception {
        File htmloutputFile = new File(rootDir,
                                       FilenameUtils.normalize(file.getWorkingPath()));
        if (!htmloutputFile.exists()) {
            htmloutputFile.mkdirs();
        }

        htmloutputFile = new File(htmloutputFile, file.getFileName());

        OutputStream os = null;
        try {
            os = new FileOutputStream(htmloutputFile);
            // Write to file
            os.write(contents.getBytes());
            os.flush();
        } finally {
            CloseUtils.close(os);
        }
        return htmloutputFile;

    }

    /**
     * {@link ComponentTidy#tidyComponent(com.valmera.sdb.core.jobqueue.engine.ProcessInputs, TypeComponentManifestation, TypeFiles, TypeFiles)}
     */
    @Override
    public TypeComponentManifestation tidyComponent(ProcessInputs requestInputs,
                                                    TypeComponentManifestation component,
                                                    TypeFiles preTransFileSet,
                                                    TypeFiles postTransFileSet)
                                                                               throws Exception {

        // If filesets exist then perform a substitution
        if (!preTransFileSet.getFile().isEmpty()
            && !postTransFileSet.getFile().isEmpty()) {

            // Cache directory for loading files
            String cacheDir = requestInputs.getJobParameters()
                                           .getProperty("FileCacheDirectory");

            // Root of the input/output directories
            String outputLocationPath = requestInputs.getParameter("OutputLocationPath");
            String inputLocationPath = requestInputs.getParameter("FileLocationPath");

            // Perform a replace of the file contents; iterate over a copy as
            // the component's master file refs are modified in the loop
            List<String> masterFileRefs = new ArrayList<String>(component.getMasterFileRef());

            // Only the first file of each set is used; with several files, only the first file
            // name is replaced. For example, "a.tif" becomes "a.png".
            String searchFileName = preTransFileSet.getFile().get(0).getFileName();
            String replaceFileName = postTransFileSet.getFile().get(0).getFileName();

            // Interrogate each of the master files as only these will contain
            // the reference to the previous format
            for (String fileRef : masterFileRefs) {
                try {
                    TypeFile file = XIPFileCache.getFile(new File(cacheDir),
                                                         fileRef);
                    File htmlInputFile = getFileToUpdate(file,
                                                         inputLocationPath,
                                                         outputLocationPath);
                    String html = FileUtilities.readFileAsString(htmlInputFile);

                    // Do a case insensitive find/replace
                    String newHTMLfileContents = caseInsensitiveReplace(html,
                                                                        searchFileName,
                                                                        replaceFileName);

                    // When nothing matched, no file is written, no ref is drawn and the component
                    // keeps its refs.
                    if (!newHTMLfileContents.equals(html)) {
                        // Save to output directories maintaining directory
                        // structure
                        File createdFile = saveToFile(newHTMLfileContents,
                                                      outputLocationPath,
                                                      file);

                        // Update the component - only change the status if the
                        // component is currently unchanged
                        if (component.getStatus() == TypeStatus.SAME) {
                            // Change the component status
                            component.setStatus(TypeStatus.CHANGED);
                        }

                        // Each changed master file gets its own new ref.
                        String updatedfileRef = this.referenceGenerator.getNextReference();

                        //Create the new file to be append to component
                        TypeFile newfile = new TypeFile();
                        newfile.setStatus(TypeStatus.NEW);
                        newfile.setFileName(file.getFileName());
                        newfile.setWorkingPath(FilenameUtils.normalize(file.getWorkingPath()));
                        newfile.setFileRef(updatedfileRef);
                        // The entity is filled from the written file, using the original file
                        // entry as a base.
                        newfile = XMLUtilities.populateFileEntity(newfile,
                                                                  createdFile,
                                                                  file);

                        // Add the new file to the cache
                        XIPFileCache.setFile(new File(cacheDir), newfile);
                        
                        //Should really check to see if the file was already there
                        //Add the file to the component if this is the master file
                        component.getMasterFileRef().remove(fileRef);
                        // The new ref is appended, so it moves to the end of the master list
                        // rather than taking the old position.
                        component.getMasterFileRef().add(updatedfileRef);
                        
                        // Remove old refs, this will allow duplicates
                        // on export if multiple files of same type exist
                        // as all master files point at single component
                        component.getFileRef().remove(fileRef);
                        // Same as above: the new ref goes to the end of the file ref list.
                        component.getFileRef().add(updatedfileRef);
                        // remove the measurements as the master file
                        // has changed
                        component.getMeasurement().clear();
                    }

                } catch (Exception e) {
                    // A failure affects only this file; the loop goes on and the component is
                    // still cached below.
                    this.log.error(e.getMessage(), e);
                }
            }
            // Cache the updated component
            XIPComponentManifestationCache.cacheComponentManifestation(new File(requestInputs.getJobParameters()
                                                                                             .getProperty("ComponentCacheDirectory")),
                                                                       component);

            // The component is re-cached even when no master file changed.
            return component;
        }

        // Return the component without any changes as either input or output
        // filesets are empty
        return component;
    }

    /**
     * Do a case insensitive replace on a string
     * 
     * @param inputString
     *        string to map
     * @param stringToFind
     *        value to find in string
     * @param stringToReplace
     *        value to replace with in string
     * @return modified string with replace references
     */
    protected String caseInsensitiveReplace(String inputString,
                                            String stringToFind,
                                            String stringToReplace) {
        // Match and replace the values literally
        Pattern p = Pattern.compile(Pattern.quote(stringToFind), Pattern.CASE_INSENSITIVE);
        // Quoting makes dots in file names literal, so "Report.DOC" matches "report.doc" but not
        // "reportXdoc". quoteReplacement stops "$" or "\" in the new name from acting as group
        // references.
        Matcher m = p.matcher(inputString);
        // Replace all occurrences
        return m.replaceAll(Matcher.quoteReplacement(stringToReplace));
    }

}
