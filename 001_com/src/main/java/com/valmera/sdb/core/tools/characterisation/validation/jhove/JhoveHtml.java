/*
 * Configures the shared Jhove handling for HTML: it names the tool, selects Jhove's "HTML-hul"
 * module and forces well-formedness. As a result, JhoveHandler always treats HTML results as
 * well-formed and always applies the PUID validity lists.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.Module;

/**
 * Jhove Wrapper for the jhove HTML module
 *
 */
public class JhoveHtml extends JhoveBaseWrapper {

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getName()
     */
    @Override
    public String getName() {
        return "Jhove-Html";
    }

    public String getDescription() {
        return "Validates HTML (Hypertext Markup Language) files";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getModule()
     */
    @Override
    protected Module getModule() {
        // Looked up by name from the shared Jhove instance on each call.
        return initialisingJhove.getModule("HTML-hul");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getVersion()
     */
    @Override
    public String getVersion() {
        return "1.3";
    }


    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#forceWellFormed()
     */
    @Override
    protected boolean forceWellFormed() {
        // Returning true makes JhoveHandler.isWellFormed ignore Jhove's own well-formed flag for
        // every HTML file.
        return true;
    }

}
