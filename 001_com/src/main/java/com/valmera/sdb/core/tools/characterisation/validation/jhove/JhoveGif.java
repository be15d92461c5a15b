/*
 * JHOVE wrapper for GIF files: it uses the "GIF-hul" module and turns JHOVE's result into the GIF
 * PUIDs that do and do not fit. A file JHOVE reports as valid, with version "87a" or "89a", yields
 * the matching PUID as valid. Every GIF PUID not in that valid list is reported as invalid.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;
import edu.harvard.hul.ois.jhove.RepInfo;

import java.util.ArrayList;
import java.util.Collection;

public class JhoveGif extends JhoveBaseWrapper {

    private static final String GIF_87_PUID = "fmt/3";
    private static final String GIF_89_PUID = "fmt/4";

    @Override
    public String getName() {
        return "Jhove-Gif";
    }

    public String getDescription() {
        return DESCRIPTION_PREFIX + "GIF  (Graphics Interchange Format)" + DESCRIPTION_SUFFIX;
    }

    @Override
    protected Module getModule() {
        return this.initialisingJhove.getModule("GIF-hul");
    }

    @Override
    public String getVersion() {
        return "1.2";
    }

    @Override
    protected Collection<String> getValidPUIDs(final RepInfo repInfo) {
        Collection<String> validPuids = new ArrayList<String>();
        // Only a valid flag of exactly 1 counts; any other value leaves the list empty.
        if (repInfo.getValid() == 1) {
            String gifVersion = repInfo.getVersion();

            // Expects a non-null version string when the file is valid; any version other than
            // these two leaves the list empty.
            if (gifVersion.equals("87a")) {
                validPuids.add(GIF_87_PUID);
            } else if (gifVersion.equals("89a")) {
                validPuids.add(GIF_89_PUID);
            }
        }
        return validPuids;
    }

    @Override
    protected Collection<String> getInvalidPUIDs(final RepInfo repInfo) {

        Collection<String> invalidPuids = new ArrayList<String>();

        invalidPuids.add(GIF_87_PUID);
        invalidPuids.add(GIF_89_PUID);

        // Example: a valid "89a" file gives ["fmt/3"]; a file that is not valid gives both PUIDs.
        invalidPuids.removeAll(getValidPUIDs(repInfo));

        return invalidPuids;
    }
}
