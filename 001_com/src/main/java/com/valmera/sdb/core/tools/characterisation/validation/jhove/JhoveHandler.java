/*
 * Runs one Jhove module over a file and writes the outcome into that file's XIP element.
 * processFile(TypeFile, String) takes the JhoveBaseWrapper from the inherited characterisation
 * process on its first call. It then hands the file to the synchronized processFile(Module, File),
 * which runs Jhove, works out validity and well-formedness, collects the configured properties and
 * the valid and invalid PUID lists, and reports each distinct Jhove message to the error writer.
 * The result is merged into the XIP element: the flags, per-format validity (only for well-formed
 * files) and the properties. After that, a validation event and a property-extraction event are
 * added under the wrapper's name and version.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.FilePropertyElements;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import edu.harvard.hul.ois.jhove.Message;
import edu.harvard.hul.ois.jhove.Module;
import edu.harvard.hul.ois.jhove.RepInfo;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles format validation, property extraction and error generation by passing to Jhove
 */
public class JhoveHandler extends CharacterisationHandler {

    /**
     * Set from characterisationProcess on the first processFile(TypeFile, String) call and reused
     * afterwards; the other methods read it, so that call must come first.
     */
    protected JhoveBaseWrapper jhoveBaseWrapper;

    /* (non-Javadoc)
     * @see com.valmera.sdb.core.tools.characterisation.CharacterisationHandler#getNodePath()
     */
    @Override
    public String getNodePath() {
        return NODE_PATH;
    }

    protected static final String NODE_PATH = XIP_FILE.getNodePath();

    /* (non-Javadoc)
     * @see com.valmera.sdb.core.tools.characterisation.CharacterisationHandler#processFile(com.valmera.sdb.core.xip.TypeFile, java.lang.String)
     */
    @Override
    public TypeFile processFile(TypeFile fileElement, String fileName) {

        // The wrapper is taken from the characterisation process on first use
        if (jhoveBaseWrapper == null) {
            // The cast assumes the characterisation process behind this handler is a
            // JhoveBaseWrapper; any other type throws ClassCastException here.
            jhoveBaseWrapper = (JhoveBaseWrapper) characterisationProcess;
            log.debug("Jhove Base Wrapper set");
        }

        File objectFile = new File(fileName);

        // The wrapper supplies the Jhove module, so this same handler code serves the HTML, JPEG,
        // JPEG2000 and PDF wrappers.
        FilePropertyElements filePropertyElements = processFile(jhoveBaseWrapper.getModule(), objectFile);

        //Add Jhove event info, and properties to XIP
        insertJhoveProperties(filePropertyElements, fileElement);
        // Both events are recorded even when Jhove failed, because the inner processFile logs its
        // failure and still returns its elements.
        createValidationEvent(fileElement, jhoveBaseWrapper.getName(), jhoveBaseWrapper.getVersion());
        createPropertyExtractionEvent(fileElement,
                                      filePropertyElements.getFileProperties(),
                                      jhoveBaseWrapper.getName(),
                                      jhoveBaseWrapper.getVersion(),
                                      jobID);

        return fileElement;
    }

    /**
     * Walks every format entry and compares its PUID, ignoring case, with each listed PUID: valid
     * matches set true, then invalid matches set false, so a PUID in both lists ends up false.
     * Entries with a null PUID or no match keep their current flag, and a null list is skipped.
     */
    private void updateFormatInfoElements(TypeFile fileElement,
                                          Collection<String> validPUIDs,
                                          Collection<String> invalidPUIDs) {
        List<TypeFormatInfo> formatInfos = fileElement.getFormatInfo();
        for (TypeFormatInfo formatInfo : formatInfos) {
            String currentPUID = formatInfo.getFormatPUID();
            if (validPUIDs != null) {
                for (String puid : validPUIDs) {
                    if (currentPUID != null) {
                        if (currentPUID.equalsIgnoreCase(puid)) {
                            formatInfo.setValid(true);
                        }
                    }
                }
            }
            if (invalidPUIDs != null) {
                for (String puid : invalidPUIDs) {
                    if (currentPUID != null) {
                        if (currentPUID.equalsIgnoreCase(puid)) {
                            formatInfo.setValid(false);
                        }
                    }
                }
            }
        }
    }

    private void insertJhoveProperties(FilePropertyElements filePropertyElements, TypeFile fileElement) {
        addValidAndWellFormed(fileElement,
                              filePropertyElements.isValid(),
                              filePropertyElements.isWellFormed(),
                              toolID);
        // Format validity is only touched for well-formed files; for HTML, whose wrapper forces
        // well-formedness, this always runs.
        if (filePropertyElements.isWellFormed()) {
            updateFormatInfoElements(fileElement,
                                     filePropertyElements.getValidPUIDs(),
                                     filePropertyElements.getInvalidPUIDs());
        }
        addExtractedProperties(fileElement, filePropertyElements.getFileProperties());
    }

    /**
     * Runs jhove to generate the properties file
     */
    public synchronized FilePropertyElements processFile(Module currentModule, File inputFile) {

        FilePropertyElements elements = new FilePropertyElements();
        // RepInfo is named after the bare file name, and Jhove fills it in during the call below.
        RepInfo repInfo = new RepInfo(inputFile.getName());

        // Any exception is logged and the partly filled elements are returned, so the caller still
        // gets a result for a file Jhove could not handle.
        try {
            //Run jhove
            jhoveBaseWrapper.initialisingJhove.processFile(currentModule, inputFile, repInfo);

            // Uses the adjusted checks below, not Jhove's raw flags, so profile requirements and
            // forced well-formedness take effect here.
            elements.setValid(isValid(repInfo));
            elements.setWellFormed(isWellFormed(repInfo));

            List<TypeFileProperty> propertyElements = jhoveBaseWrapper.jhoveProperties.getProperties(repInfo, toolID);

            elements.setValidPUIDs(jhoveBaseWrapper.getValidPUIDs(repInfo));
            elements.setInvalidPUIDs(jhoveBaseWrapper.getInvalidPUIDs(repInfo));
            elements.setFileProperties(propertyElements);

            /* Errors */
            List jhoveMessages = repInfo.getMessage();

            // A set keeps each message text once, so a problem Jhove reports repeatedly yields one
            // error; for example, five identical messages give one SDB_JHOV_01 entry. The
            // reporting order follows HashSet iteration.
            Set<String> distinctMessages = new HashSet<String>();

            for (Object message : jhoveMessages) {
                // Message-list entries that are not Message objects are skipped.
                if (message instanceof Message) {
                    distinctMessages.add(((Message) message).getMessage());
                }
            }

            for (String message : distinctMessages) {
                errorWriter
                        .error(ErrorCodes.SDB_JHOV_01.name(), message, inputFile.getAbsolutePath(), new Object[] {message});
            }
        }
        catch (Exception e) {
            log.error("Error running jhove on file " + inputFile.getAbsolutePath(), e);
        }

        return elements;
    }

    /**
     * Checks if the file is valid, if it has been tested against a specific profile, checks if the profile is
     * contained.
     */
    protected boolean isValid(RepInfo repInfo) {
        // Starts from Jhove's own validity flag.
        boolean valid = convertToBool(repInfo.getValid());
        String requiredProfileForValidity = jhoveBaseWrapper.getRequiredProfileForValidity();

        // With a required profile, a valid file must also list that exact profile string.
        // JhovePdfA, for example, requires "ISO PDF/A-1, Level B", so a PDF Jhove calls valid but
        // without that profile counts as invalid. Without a required profile, Jhove's flag stands.
        if (valid && requiredProfileForValidity != null) {
            return repInfo.getProfile().contains(requiredProfileForValidity);
        }
        else {
            return valid;
        }
    }

    /**
     * Checks to see if the file is well formed, if forceWellFormed returns true, returns true
     */
    protected boolean isWellFormed(RepInfo repInfo) {
        // Wrappers that override forceWellFormed to return true, such as JhoveHtml, bypass Jhove's
        // verdict.
        if (jhoveBaseWrapper.forceWellFormed()) {
            return true;
        }
        else {
            return convertToBool(repInfo.getWellFormed());
        }
    }

    /**
     * Converts to true if 1
     */
    private boolean convertToBool(int i) {
        // RepInfo reports flags as ints; any value other than 1 yields false.
        return (i == 1 ? true : false);
    }

    //No setup or tare down
    /* (non-Javadoc)
     * @see com.valmera.sdb.core.tools.characterisation.CharacterisationHandler#setup()
     */
    @Override
    public void setup() {
    }

    /* (non-Javadoc)
     * @see com.valmera.sdb.core.tools.characterisation.CharacterisationHandler#teardown()
     */
    @Override
    public void teardown() {
    }
}
