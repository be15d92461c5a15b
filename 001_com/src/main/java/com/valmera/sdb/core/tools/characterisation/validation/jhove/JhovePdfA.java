package com.valmera.sdb.core.tools.characterisation.validation.jhove;

/**
 * PdfA is actually the Jhove PDF module with a required profile for validity
 *
 */
public class JhovePdfA extends JhovePdf {

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getName()
     */
    @Override
    public String getName() {
        // Same Jhove PDF module as the parent. Only the name, description and validity rule
        // differ.
        return "Jhove-PdfA";
    }

    @Override
    public String getDescription() {
        return "Validates PDF/A (Portable Document Format) files";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.characterisation.validation.jhove.
     * JhoveBaseWrapper#getRequiredProfileForValidity()
     */
    @Override
    protected String getRequiredProfileForValidity() {
        // Must match a Jhove profile string exactly. A valid PDF without this profile is reported
        // as invalid.
        return "ISO PDF/A-1, Level B";
    }

}
