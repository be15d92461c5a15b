package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;

/**
 * Jhove Wrapper for the jhove PDF module
 *
 */
public class JhovePdf extends JhoveBaseWrapper {

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getName()
     */
    @Override
    public String getName() {
        // JhovePdfA extends this class and reuses its module and version.
        return "Jhove-Pdf";
    }


    public String getDescription() {
        return "Validates PDF (Portable Document Format) files";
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

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getModule()
     */
    @Override
    protected Module getModule() {
        // The name must match a module known to the Jhove instance. The PDF/A wrapper uses this
        // same module.
        return initialisingJhove.getModule("PDF-hul");
    }

}
