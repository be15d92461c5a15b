/*
 * Splits an XIP metadata file into one fragment per deliverable unit, runs component
 * identification and/or measurement tools on each fragment, and merges the results into a single
 * output XIP. start validates the inputs, has MinimalParseDUSplitter write the fragments into a
 * cache directory, then loads each one and builds an in-memory file-reference lookup for it.
 * Depending on purpose, it calls identifyComponents (which ends by linking components through
 * their master files) and then measureComponents. Each result is saved to a temporary file and
 * merged back by SingleParseMerge in one pass over the original input. setDucUtilities must be
 * called before start, because both tool lookups dereference that field; the temporary files are
 * deleted afterwards.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.common.ValidateParameters;
import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationProcess;
import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementProcess;
import com.valmera.sdb.core.tools.characterisation.ducomponent.MinimalParseDUSplitter;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import uk.gov.bravezo.pronom.pp.ComponentTool;

public class AnalyseComponents extends
        AbstractJobQueueProcess {
    /**
     * Supplies the identification tool set and the measurement tools for a set of component types;
     * it is assigned only through setDucUtilities.
     */
    private DUComponentUtilities ducUtilities;

    /**
     * Fixed at construction and read by start for each fragment to decide which passes run.
     */
    private final Purpose purpose;

    /**
     * Identify runs only identification and linking, Measure runs only measurement, and
     * IdentifyAndMeasure runs both, identification first. Measurement picks its tools from the
     * component types present in the XIP at that point, so in the combined mode it sees the
     * components identification added.
     */
    enum Purpose {
        Identify,
        Measure,
        IdentifyAndMeasure
    }

    /**
     * Default constructor used when not passed a purpose. Sets purpose to
     * {@link Purpose#IdentifyAndMeasure}.
     */
    public AnalyseComponents() {
        this.purpose = Purpose.IdentifyAndMeasure;
    }

    /**
     * Constructor passing a String value desribing what the purpose of this tool is.
     */
    public AnalyseComponents(String purpose) {
        // Purpose.valueOf needs the exact constant name, case included, so "identify" throws
        // IllegalArgumentException and null throws NullPointerException, and the tool is then not
        // created.
        this.purpose = Purpose.valueOf(purpose);
    }

    @Override
    public String getName() {
        return "Analyse Components";
    }

    @Override
    public String getVersion() {
        return "1.0-BETA";
    }

    public String getDescription() {
        return "First identifies then measures components in an XIP file";
    }

    /**
     * Of these codes, start reports SDB_CDUC_01 for invalid parameters and SDB_CDUC_03 for any
     * other failure, and mergeXIPFiles reports SDB_CDUC_04.
     */
    enum ErrorCodes {
        SDB_CDUC_01, SDB_CDUC_02, SDB_CDUC_03, SDB_CDUC_04, SDB_CDUC_05, SDB_CDUC_06
    }

    /**
     * Returns false when validation fails or when anything in the split, analyse, merge and
     * cleanup sequence throws, and true only after the output XIP is written and the temporary
     * files are removed. A validation error is reported as "SDB_CDUC_01-" followed by the
     * validator's own code.
     */
    public boolean start(ProcessInputs requestInputs) throws Exception {
        ValidateParameters parameters = new ValidateParameters(requestInputs);
        // Check the supplied inputs
        if (!parameters.validate()) {
            if (requestInputs.getErrorWriter() != null) {
                requestInputs.getErrorWriter().error(
                        ErrorCodes.SDB_CDUC_01.name() + "-"
                                + parameters.getErrorCode(),
                        parameters.getErrorMessage(), "",
                        parameters.getErrorMessageArgs());
            }

            // Write to the log as well as engine written error writer
            log.error("Error in " + getName() + " v." + getVersion() + ": "
                    + parameters.getErrorMessage());

            return false;
        }
        try {
            // assign the variables
            File workArea = new File(requestInputs.getWorkArea()); // Working
            // directory
            String inputXMLFile = requestInputs.getParameter("XMLInputFile"); // Full
            // path
            // to
            // the
            // input
            // xml
            // file
            File inputMetadata = new File(inputXMLFile);
            String outputXMLFile = requestInputs.getParameter("XMLOutputFile"); // Full
            // path
            // to
            // the
            // output
            // xml
            // file
            File outputMetadata = new File(outputXMLFile);
            String fileLocationPath = requestInputs.getParameter("FileLocationPath"); // File
            // inputs
            // path
            String filecacheDir = requestInputs.getParameter("FileCacheDirectory"); // Directory
                                                                                    // for
                                                                                    // holding
                                                                                    // inputs
                                                                                    // and
                                                                                    // outputs
            // Minimal Parser
            File fileEntityDirectory;
            if (filecacheDir == null) {
                // If no file cache directory passed - make one in the work area;
                // it is cleaned up below if left empty.
                fileEntityDirectory = new File(workArea, UUID.randomUUID().toString());
            } else {
                fileEntityDirectory = new File(filecacheDir);
            }
            // The splitter writes one XIP fragment per deliverable unit into fileEntityDirectory
            // and maps each deliverable unit reference to its fragment. The merge step later uses
            // those same keys to put each processed fragment back in place.
            MinimalParseDUSplitter minimal = new MinimalParseDUSplitter(
                    fileEntityDirectory);
            minimal.parse(inputMetadata);
            Map<String, File> fragmentsMap = minimal.getDuRefToOutputFile();
            // Go through each temporary xip containing one deliverable unit and
            // identify the components within it.
            Map<String, File> outputFiles = new HashMap<String, File>();
            // Each deliverable unit is loaded, processed, saved and released in turn, so only one
            // fragment's object tree is held in memory at a time.
            for (Map.Entry<String, File> entry : fragmentsMap.entrySet()) {
                String duRef = entry.getKey();
                File file = entry.getValue();
                // Read in the deliverable unit object from the xip fragment
                XIP xip = (XIP) StaxXIPMarshaller.loadXIPFragment(XIP.class, file);
                // Initialise the file reference look up
                FileRefLookup lookup = new FileRefLookUpPureMemImpl(xip.getFiles(),
                        fileLocationPath);
                // Run the identification tool(s) on the files using only the
                // metadata information.
                if (!purpose.equals(Purpose.Measure)) {
                    identifyComponents(xip, requestInputs, lookup);
                }
                if (!purpose.equals(Purpose.Identify)) {
                    // Component measurement tool(s) on the components identified
                    measureComponents(xip, requestInputs, lookup);
                }
                // The processed fragment goes to the work area, not the cache directory, under the
                // same duRef key as the input fragment, so the merger can substitute it for the
                // original unit.
                File outputFile = File.createTempFile("temp", ".xip", workArea);
                // Remove the files as there's no need to waste memory
                xip.setFiles(null);
                // Save the xip fragment to disk
                StaxXIPMarshaller.saveToXIP(xip, outputFile);
                // This entry must be present for every fragment before mergeXIPFiles runs, since
                // the merger receives only this map.
                outputFiles.put(duRef, outputFile);
            }
            // Merge all of the xip's back in together.
            mergeXIPFiles(outputFiles, inputMetadata, outputMetadata,
                    requestInputs.getErrorWriter());
            // Clean up - delete all of the xips that were input to the merge
            // process and the xip fragments from the initial split.
            for (File file : fragmentsMap.values()) {
                // The return value of delete is ignored, so a file that cannot be removed is left
                // behind without any error.
                file.delete();
            }
            for (File file : outputFiles.values()) {
                file.delete();
            }
            // Remove the file cache directory if nothing is left in it.
            if (fileEntityDirectory.listFiles().length == 0) {
                // The directory is deleted whenever it is empty, and this applies to a
                // caller-supplied FileCacheDirectory as well as to the generated UUID directory.
                fileEntityDirectory.delete();
            }
            return true;
        } catch (Exception e) {
            // Write to the log as well as engine written error writer
            log.error(e.getMessage(), e);
            // A merge failure reaches this catch wrapped in a RuntimeException after mergeXIPFiles
            // has already reported SDB_CDUC_04, so a merge failure yields both SDB_CDUC_04 and
            // SDB_CDUC_03.
            if (requestInputs.getErrorWriter() != null) {
                requestInputs.getErrorWriter().error(ErrorCodes.SDB_CDUC_03.name(),
                        "Unknown error measuring deliverable unit components: "
                                + e.getMessage(),
                        parameters.getInputFile(), new Object[]{e.getMessage()});
            }
            return false;
        }
    }

    /**
     * Tools are chosen from the component types present in this fragment. Any bean that is not a
     * DUCMeasurementProcess is logged and skipped, and the remaining tools update the XIP in the
     * order the set returns them.
     */
    private void measureComponents(XIP xip, ProcessInputs requestInputs,
            FileRefLookup lookup) throws Exception {
        Set<ComponentTool> componentTools = getComponentCharacterisationTools(xip);
        for (ComponentTool tool : componentTools) {
            DUCMeasurementProcess measurementTool = getMeasurementTool(tool
                    .getClassName());
            if (measurementTool != null) {
                measurementTool.measureComponents(xip, requestInputs.getErrorWriter(),
                        lookup);
            }
        }
    }

    /**
     * Unlike measurement, the identification tool set does not depend on the XIP's contents.
     * linkComponents runs once after all the tools, even when the set is empty or every tool was
     * skipped.
     */
    private void identifyComponents(XIP xip, ProcessInputs requestInputs,
            FileRefLookup lookup) throws Exception {
        Set<ComponentTool> componentTools = getComponentIdentificationTools();
        for (ComponentTool tool : componentTools) {
            DUCIdentificationProcess identificationTool = getIdentificationTool(tool
                    .getClassName());
            if (identificationTool != null) {
                identificationTool.identifyComponents(xip, requestInputs.getErrorWriter(),
                        lookup);
            }
        }
        // If we are running in identify mode also try to link components
        // together.
        linkComponents(xip);
    }

    /**
     * Merges the temporary XIP files back into one and then outputs it to the
     * given file.
     */
    private void mergeXIPFiles(Map<String, File> duFiles, File inputFile,
            File outputFile, ErrorWriter errorWriter) {
        // The streams start as null so the finally block closes only the ones that were actually
        // opened if an earlier step throws.
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            // Set up merge utility
            SingleParseMerge merger = new SingleParseMerge(duFiles);
            input = new FileInputStream(inputFile);
            output = new FileOutputStream(outputFile);
            // Merge the XIPs
            merger.parse(input, output);
        } catch (Exception e) {
            log.error("Error merging Deliverable unit components: "
                    + e.getMessage());
            errorWriter.error(ErrorCodes.SDB_CDUC_04.name(),
                    "Error merging characterised DU components: " + e.getMessage(),
                    outputFile.getAbsolutePath(), new Object[]{e.getMessage()});
            // The exception is logged and reported above, then rethrown so that start stops and
            // returns false.
            throw new RuntimeException(e);
        } finally {
            CloseUtils.close(input);
            CloseUtils.close(output);
        }
    }

    public void setDucUtilities(DUComponentUtilities ducUtilities) {
        this.ducUtilities = ducUtilities;
    }

    private Set<ComponentTool> getComponentIdentificationTools() throws Exception {
        return ducUtilities.getComponentIdentificationTools();
    }

    private DUCIdentificationProcess getIdentificationTool(String toolBeanName) {
        // The bean is obtained by name from the inherited processQueue. A null result or an object
        // of the wrong type gives null here, and the caller skips it.
        Object o = processQueue.createGenericToolWrapperObject(toolBeanName);
        if (o != null && o instanceof DUCIdentificationProcess) {
            DUCIdentificationProcess process = (DUCIdentificationProcess) o;
            // The bean name is set on the instance so the process knows which configured tool it
            // is running as.
            process.setToolBeanName(toolBeanName);
            return process;
        } else {
            log.error("Specified tool of type " + toolBeanName
                    + " is not an instance of "
                    + DUCIdentificationProcess.class.getName());
            return null;
        }
    }

    /**
     * Links components that share a file with another component's master file. For example,
     * suppose A has fileRef [f1] and masterFileRef [f1], and B has fileRef [f1] and no masters.
     * Pass one maps f1 to {B}. Pass two adds B to A's linked refs and records B against f1. Pass
     * three removes f1 from B's fileRef, leaving A linked to B. The result is always true, and
     * identifyComponents ignores it.
     */
    private boolean linkComponents(XIP xip) {

        // Maps each non-master file reference to the component manifestation refs that list it.
        Map<String, Set<String>> componentFiles = new HashMap<String, Set<String>>();

        // Loop through all the manifestations and components
        for (TypeManifestation manif : xip.getDeliverableUnits().getManifestation()) {
            for (TypeComponentManifestation compMan : manif
                    .getComponentManifestation()) {

                // The list is copied so that removing the master refs does not change the
                // component's own fileRef list.
                List<String> fileRefs = new ArrayList<String>(compMan.getFileRef());

                // Remove files which are master files as masters will link
                // components instead
                fileRefs.removeAll(compMan.getMasterFileRef());

                for (String fileRef : fileRefs) {
                    if (componentFiles.get(fileRef) == null) {
                        componentFiles.put(fileRef, new HashSet<String>());
                    }
                    componentFiles.get(fileRef).add(
                            compMan.getComponentManifestationRef());
                }

            }
        }

        // Maps each component ref that has been linked to the master file refs that must later be
        // removed from its file list.
        Map<String, Set<String>> fileRefsToUpdate = new HashMap<String, Set<String>>();
        for (TypeManifestation manif : xip.getDeliverableUnits().getManifestation()) {
            for (TypeComponentManifestation compMan : manif
                    .getComponentManifestation()) {
                for (String masterFileRef : compMan.getMasterFileRef()) {
                    Set<String> componentRefs = componentFiles.get(masterFileRef);
                    if (componentRefs != null) {

                        // Refs are collected and removed after the loop, because removing from
                        // componentRefs while iterating over it would throw
                        // ConcurrentModificationException.
                        Set<String> refsToRemove = new HashSet<String>();

                        for (String componentRef : componentRefs) {

                            // add the linked component
                            List<String> linkedComponentRefs = compMan
                                    .getLinkedComponentManifestationRef();
                            // The contains check keeps the link list free of duplicates when
                            // several master files lead to the same component.
                            if (!linkedComponentRefs.contains(componentRef)) {
                                linkedComponentRefs.add(componentRef);
                            }

                            // Remove the component file from the list of
                            // component files
                            refsToRemove.add(componentRef);

                            if (fileRefsToUpdate.get(componentRef) == null) {
                                fileRefsToUpdate.put(componentRef,
                                        new HashSet<String>());
                            }
                            fileRefsToUpdate.get(componentRef).add(masterFileRef);
                        }

                        // Clearing the set means that a later component with the same master file
                        // finds no components left to link, so the first component visited claims
                        // them.
                        componentRefs.removeAll(refsToRemove);
                    }
                }
            }
        }

        for (TypeManifestation manif : xip.getDeliverableUnits().getManifestation()) {
            for (TypeComponentManifestation compMan : manif
                    .getComponentManifestation()) {
                String componentManifestationRef = compMan
                        .getComponentManifestationRef();
                Set<String> fileRefsToRemove = fileRefsToUpdate.get(componentManifestationRef);
                if (fileRefsToRemove != null) {

                    // Only non-master refs are candidates for removal, so a file that is also this
                    // component's own master stays in its list.
                    Set<String> componentFileRefs = new HashSet<String>();
                    componentFileRefs.addAll(compMan.getFileRef());
                    componentFileRefs.removeAll(compMan.getMasterFileRef());

                    for (String fileRef : fileRefsToRemove) {
                        if (componentFileRefs.contains(fileRef)) {
                            // Remove the fileRef from that FileRef set;
                            if (!compMan.getFileRef().remove(fileRef)) {
                                log.error("Could not remove FileRef from ComponentManifestation");
                            }
                        }
                    }
                    // The entry is dropped after handling so that another component manifestation
                    // with the same ref is not processed a second time.
                    fileRefsToUpdate.remove(componentManifestationRef);
                }
            }
        }

        return true;

    }

    private DUCMeasurementProcess getMeasurementTool(String toolBeanName) {
        Object o = processQueue.createGenericToolWrapperObject(toolBeanName);
        if (o != null && o instanceof DUCMeasurementProcess) {
            DUCMeasurementProcess process = (DUCMeasurementProcess) o;
            process.setToolBeanName(toolBeanName);
            return process;
        } else {
            log.error("Specified tool of type " + toolBeanName
                    + " is not an instance of "
                    + DUCMeasurementProcess.class.getName());
            return null;
        }
    }

    /**
     * Collects the distinct component manifestation types across all manifestations in the
     * fragment and asks ducUtilities for the measurement tools that apply to those types.
     */
    private Set<ComponentTool> getComponentCharacterisationTools(XIP xip)
            throws Exception {
        Set<String> compManTypes = new HashSet<String>();
        for (TypeManifestation manif : xip.getDeliverableUnits().getManifestation()) {
            for (TypeComponentManifestation compMan : manif
                    .getComponentManifestation()) {
                compManTypes.add(compMan.getComponentManifestationType());
            }
        }
        // Get the relevant measurement tools for these component types
        return ducUtilities.getComponentMeasurementTools(compManTypes);
    }

}
