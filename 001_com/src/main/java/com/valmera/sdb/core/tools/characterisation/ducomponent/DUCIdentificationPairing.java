package com.valmera.sdb.core.tools.characterisation.ducomponent;

/**
 * Interface to be implemented by tools providing a handler to support the {@link DUCIdentificationProcess}
 *
 */
public interface DUCIdentificationPairing 
{
    public String getName();
    public String getVersion();
    /**
     * Returns the handler class rather than an instance.
     */
    public Class<? extends DUCIdentificationHandler> getHandler();
}
