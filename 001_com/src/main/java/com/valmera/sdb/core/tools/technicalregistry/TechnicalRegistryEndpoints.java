package com.valmera.sdb.core.tools.technicalregistry;

/**
 * Internal interface allowing the service URLs to be set on TechnicalRegistryRemoteImpl.
 */
public interface TechnicalRegistryEndpoints {
    /**
     * A client is built from the current URL on every call, so each URL must be set before its
     * service is first used.
     */
    void setCharacterisationUrl(String characterisationUrl);
    
    void setPreservationPlanningUrl(String preservationPlanningUrl);
    
    void setRedactionUrl(String redactionUrl);
}
