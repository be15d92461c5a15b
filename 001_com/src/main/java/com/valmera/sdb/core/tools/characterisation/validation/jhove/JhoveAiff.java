/*
 * JHOVE wrapper for AIFF files: it fetches the "AIFF-hul" module from the InitialisingJhove and
 * gives its name, version and description. All other behaviour comes from JhoveBaseWrapper,
 * including PUID lookups that return null.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;

public class JhoveAiff extends JhoveBaseWrapper {

    @Override
    public String getName() {
        return "Jhove-Aiff";
    }

    @Override
    public String getVersion() {
        return "1.2";
    }

    public String getDescription() {
        return DESCRIPTION_PREFIX + "AIFF (Audio Interchange File Format)" + DESCRIPTION_SUFFIX;
    }

    @Override
    protected Module getModule() {
        return this.initialisingJhove.getModule("AIFF-hul");
    }
}
