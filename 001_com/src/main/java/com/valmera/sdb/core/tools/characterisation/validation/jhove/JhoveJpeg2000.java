/*
 * Configures the shared Jhove handling for JPEG2000 files by naming the tool and selecting Jhove's
 * "JPEG2000-hul" module; everything else is inherited from JhoveBaseWrapper.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;

/**
 * Jhove Wrapper for the Jhove JPEG2000 module
 *
 */
public class JhoveJpeg2000 extends JhoveBaseWrapper {

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getName()
     */
    @Override
    public String getName() {
        return "Jhove-Jpeg2000";
    }

    public String getDescription() {
        return "Validates JPEG2000 (Joint Photographic Experts Group 2000) files";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getModule()
     */
    @Override
    protected Module getModule() {
        // The module is looked up by this name on each call, and JhoveHandler calls it once per
        // file.
        return initialisingJhove.getModule("JPEG2000-hul");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getVersion()
     */
    @Override
    public String getVersion() {
        return "1.2";
    }

}
