package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;

import edu.harvard.hul.ois.jhove.Module;
import edu.harvard.hul.ois.jhove.RepInfo;

import java.util.Collection;

/**
 * The base class for all the jhove wrappers shared functionality.
 * 
 */
public abstract class JhoveBaseWrapper extends CharacterisationProcess {

    /**
     * Injected. Subclasses call getModule on this field, so it must be set before any module is
     * requested.
     */
    protected InitialisingJhove initialisingJhove;
    protected JhoveProperties jhoveProperties;
    
    final protected static String DESCRIPTION_PREFIX = "Validates ";
	final protected static String DESCRIPTION_SUFFIX = " files";
	
	/**
	 * All JHOVE wrappers share one handler. Subclasses differ only in the module, the PUID lists
	 * and the flags below.
	 */
	public Class<? extends CharacterisationHandler> getHandler() {
        return JhoveHandler.class;
    }

    /**
     * @return The Jhove module to use, that identifies the validator to use and
     *         information to extract
     */
    protected abstract Module getModule();

    /**
     * @return true when metadata without a valid identification should still be
     *         regarded as well-formed and when the document fails in the
     *         validation step. It's useful for jhove validators that are for
     *         example able to read a simple xml without having a DTD, or plain
     *         text (non-unicode) when validated against UTF-8
     */
    protected boolean forceWellFormed() {
        return false;
    }

    /**
     * @return The PUID to check against the extracted format version, to
     *         determine if the file in question is valid.
     */
    protected String getRequiredProfileForValidity() {
        // By default no PUID is required.
        return null;
    }

    public InitialisingJhove getInitialisingJhove() {
        return initialisingJhove;
    }

    public void setInitialisingJhove(final InitialisingJhove initialisingJhove) {
        this.initialisingJhove = initialisingJhove;
        log.debug("InitialisingJhove is set in " + getName() + " v."
                + getVersion());
    }
    
    public void setJhoveProperties(final JhoveProperties toolProperties) {
    	this.jhoveProperties = toolProperties; 
    }
    
    public JhoveProperties getJhoveProperties() {
    	return jhoveProperties;
    }

    /**
     * @return The collection of PUIDs for which this file is available in. For
     *         example, this may be the GIF PUID, as well as the GIF87a and
     *         GIF89a. By returning the simple GIF PUID, you inform the system
     *         that in all cases where the file type identified is one of the
     *         later, a GIF PUID was also reasonable. This is particularly
     *         important when setting the format from DROID.
     */
    protected Collection<String> getValidPUIDs(final RepInfo repInfo) {
        // The default is null, while JhoveGif returns a list that may be empty.
        return null;
    }

    /**
     * @return The collection of PUIDS which were definitely incorrect i.e.
     *         videos or other alternative media.
     */
    protected Collection<String> getInvalidPUIDs(final RepInfo repInfo) {
        return null;
    }
}
