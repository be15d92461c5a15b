/*
 * Configures the Jhove JPEG module and maps its result onto PUIDs. A valid JPEG of version 1.00,
 * 1.01 or 1.02 yields the matching PUID as valid, and the other two of those three as invalid.
 * JhoveHandler uses the two lists to set the validity flags on the file's format entries.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;
import edu.harvard.hul.ois.jhove.RepInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Jhove Wrapper for the Jhove JPEG module
 *
 */
public class JhoveJpeg extends JhoveBaseWrapper {

    private static final String JPEG_RAW_PUID = "fmt/41";
    /**
     * These three version PUIDs are the only ones the valid and invalid lists below ever contain.
     */
    private static final String JPEG_100_PUID = "fmt/42";
    private static final String JPEG_101_PUID = "fmt/43";
    private static final String JPEG_102_PUID = "fmt/44";
    private static final String SPF_PUID = "fmt/112";
    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getName()
     */
    @Override
    public String getName() {
        return "Jhove-Jpeg";
    }

    public String getDescription() {
        return "Validates JPEG (Joint Photographic Experts Group) files";
    }

    @Override
    protected Module getModule() {
        return initialisingJhove.getModule("JPEG-hul");
    }

    @Override
    public String getVersion() {
        return "1.2";
    }

    //PUIDs

    @Override
    protected Collection<String> getValidPUIDs(RepInfo repInfo) {
        // Built only from Jhove's raw valid flag, not the profile-checked validity in
        // JhoveHandler.isValid. The format must be "jpeg" in any case and the version an exact
        // string; anything else, such as version "2.2", returns an empty list.
        Collection<String> validPuids = new ArrayList<String>();

        if (repInfo.getValid() == 1) {
            String jpgFormat = repInfo.getFormat();
            String jpgVersion = repInfo.getVersion();
            if (jpgFormat != null && jpgFormat.equalsIgnoreCase("jpeg")) {
                if (jpgVersion != null && jpgVersion.equals("1.00")) {
                    validPuids.add(JPEG_100_PUID);
                } else if (jpgVersion != null && jpgVersion.equals("1.01")) {
                    validPuids.add(JPEG_101_PUID);
                } else if (jpgVersion != null && jpgVersion.equals("1.02")) {
                    validPuids.add(JPEG_102_PUID);
                }
            }
        }
        return validPuids;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getInvalidPUIDs(edu.harvard.hul.ois.jhove.RepInfo)
     */
    @Override
    protected Collection<String> getInvalidPUIDs(RepInfo repInfo) {
        // Example: a valid JPEG with version "1.01" gives invalid JPEG_100_PUID and JPEG_102_PUID,
        // while an invalid file, or a valid one with an unmatched version, gives all three.
        Collection<String> invalidPuids = new ArrayList<String>();

        // Start with all JPEG PUIDs in the collection of invalid PUIDs
        invalidPuids.add(JPEG_100_PUID);
        invalidPuids.add(JPEG_101_PUID);
        invalidPuids.add(JPEG_102_PUID);

        // Any valid PUIDs cannot exist in the invalid collection
        invalidPuids.removeAll(getValidPUIDs(repInfo));

        return invalidPuids;
    }

}
