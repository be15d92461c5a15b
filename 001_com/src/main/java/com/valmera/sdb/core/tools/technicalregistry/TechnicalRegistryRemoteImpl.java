package com.valmera.sdb.core.tools.technicalregistry;

import com.valmera.sdb.core.tools.characterisation.validation.xml.RegistryResourceNotFoundException;
import com.valmera.sdb.core.tools.technicalregistry.service.CharacterisationService;
import com.valmera.sdb.core.tools.technicalregistry.service.CharacterisationServiceClient;
import com.valmera.sdb.core.tools.technicalregistry.service.PreservationPlanningService;
import com.valmera.sdb.core.tools.technicalregistry.service.PreservationPlanningServiceClient;
import com.valmera.sdb.core.tools.technicalregistry.service.RedactionService;
import com.valmera.sdb.core.tools.technicalregistry.service.RedactionServiceClient;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.XIP;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import uk.gov.bravezo.pronom.chr.GetDTD;
import uk.gov.bravezo.pronom.chr.GetSchema;
import uk.gov.bravezo.pronom.chr.PRONOMEmpty;
import uk.gov.bravezo.pronom.chr.PUID;
import uk.gov.bravezo.pronom.chr.ToolList;
import uk.gov.bravezo.pronom.chr.ToolPropertiesList;
import uk.gov.bravezo.pronom.pp.ComponentToolList;
import uk.gov.bravezo.pronom.pp.ComponentTypesList;
import uk.gov.bravezo.pronom.pp.FormatThreshold;
import uk.gov.bravezo.pronom.pp.PUIDPair;
import uk.gov.bravezo.pronom.pp.PathwayApproval;
import uk.gov.bravezo.pronom.pp.PathwayCurrent;
import uk.gov.bravezo.pronom.pp.UpdateComplete;

/**
 * Client over the characterisation, preservation planning and redaction services. Component tool
 * lists and component properties are cached for the life of the instance, with no expiry or
 * eviction. Everything else goes to the service on each call.
 */
public class TechnicalRegistryRemoteImpl implements TechnicalRegistry, TechnicalRegistryEndpoints {

    private String characterisationUrl;
    private String preservationPlanningUrl;
    private String redactionUrl;

    /**
     * Measurement tool lists keyed by component manifestation type. The synchronized wrapper makes
     * each single get or put thread-safe.
     */
    private Map<String, ComponentToolList> componentToolListMap = Collections.synchronizedMap(new HashMap<String, ComponentToolList>());
    /**
     * Null until the first successful fetch, and never refreshed after that.
     */
    private ComponentTypesList componentProperties;

    /**
     * Identification tool lists are kept apart from measurement lists because the same type key
     * maps to different tool lists.
     */
    private Map<String, ComponentToolList> componentIdentificationTools = Collections.synchronizedMap(new HashMap<String, ComponentToolList>());

    private Log log = LogFactory.getLog(getClass());

    public String getDescription() {
        // Only the characterisation URL appears here, and toString returns this text.
        return "Server Registry (" + characterisationUrl + ")";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistryEndpoints#setCharacterisationUrl(java.lang.String)
     */
    public void setCharacterisationUrl(String characterisationUrl) {
        this.characterisationUrl = characterisationUrl;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistryEndpoints#setPreservationPlanningUrl(java.lang.String)
     */
    public void setPreservationPlanningUrl(String preservationPlanningUrl) {
        this.preservationPlanningUrl = preservationPlanningUrl;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistryEndpoints#setRedactionUrl(java.lang.String)
     */
    public void setRedactionUrl(String redactionUrl) {
        this.redactionUrl = redactionUrl;
    }

    /**
     * Create a Characterisation service client.
     *
     * @return the web service
     */
    private CharacterisationService getCHRService() {
        // A new client is created per call, so a URL changed through the setters takes effect on
        // the next call.
        CharacterisationServiceClient client = new CharacterisationServiceClient();
        return client.getCharacterisationServiceSoap(characterisationUrl);
    }

    /**
     * Create a Preservation Planning service client.
     *
     * @return the web service
     */
    private PreservationPlanningService getPlanningService() {
        PreservationPlanningServiceClient client = new PreservationPlanningServiceClient();
        return client.getPreservationPlanningServiceSoap(preservationPlanningUrl);
    }

    /**
     * Create a Redaction service client.
     *
     * @return the web service
     */
    private RedactionService getRedactionService() {
        RedactionServiceClient client = new RedactionServiceClient();
        return client.getRedactionServiceSoap(redactionUrl);
    }

    /**
     * Retrieve a list of supported identification tools
     *
     * @return a list of tools
     * @throws RegistryResourceNotFoundException If unable to get the tools
     */
    public ToolList getIdentificationTools() throws RegistryResourceNotFoundException {
        // The service operation takes an empty request message.
        PRONOMEmpty emptyRequest = new PRONOMEmpty();
        try {
            return getCHRService().getIdentificationTools(emptyRequest);
        } catch (Exception e) {
            // The cause is logged inside getException. The thrown exception carries only the
            // message, not the cause.
            throw getException("Failed to get identification tools from Registry: " + characterisationUrl, e);
        }
    }

    /**
     * Retrieve a list of supported validation tools for the given puid
     *
     * @param pUIDFormat the requested puid format
     * @return a list of tools
     * @throws RegistryResourceNotFoundException If unable to get the tools
     */
    public ToolList getValidationTools(String pUIDFormat) throws RegistryResourceNotFoundException {
        // The format PUID is passed through without any check.
        PUID puid = new PUID();
        puid.setValue(pUIDFormat);
        try {
            return getCHRService().getValidationTools(puid);
        } catch (Exception e) {
            throw getException("Failed to get validation tools from Registry: " + characterisationUrl, e);
        }
    }

    /**
     * Retrieve a list of supported property extraction tools for the given puid
     *
     * @param pUIDFormat the requested puid format
     * @return a list of tools
     * @throws RegistryResourceNotFoundException If unable to get the tools
     */
    public ToolList getPropertyExtractionTools(String pUIDFormat) throws RegistryResourceNotFoundException {
        PUID puid = new PUID();
        puid.setValue(pUIDFormat);
        try {
            return getCHRService().getPropertyExtractionTools(puid);
        } catch (Exception e) {
            throw getException("Failed to get validation tools from Registry: " + characterisationUrl, e);
        }
    }

    /**
     * Retrieve a list of tools properties
     *
     * @return a list of tool properties
     * @throws RegistryResourceNotFoundException If unable to get the tool properties
     */
    public ToolPropertiesList getToolProperties() throws RegistryResourceNotFoundException {
        PRONOMEmpty emptyRequest = new PRONOMEmpty();
        try {
            return getCHRService().getToolPropertiesWithPropertyPuids(emptyRequest);
        } catch (Exception e) {
            throw getException("Failed to get tool properties from Registry", e);
        }
    }

    /**
     * Retrieve a list of supported object extraction tools for the given puid
     *
     * @param pUIDFormat the requested puid format
     * @return a list of tools
     * @throws RegistryResourceNotFoundException If unable to get the tools
     */
    public ToolList getObjectExtractionTools(String pUIDFormat) throws RegistryResourceNotFoundException {
        PUID puid = new PUID();
        puid.setValue(pUIDFormat);
        try {
            return getCHRService().getObjectExtractionTools(puid);
        } catch (Exception e) {
            throw getException("Failed to get object extraction tools from Registry: " + characterisationUrl, e);
        }
    }

    /**
     * Retrieve a list of Formats at risk
     *
     * @param riskThreshold the risk threshold
     * @return a list of formats at risk
     * @throws RegistryResourceNotFoundException If unable to get the formats
     */
    public XIP getFormatsAtRisk(int riskThreshold) throws RegistryResourceNotFoundException {
        FormatThreshold threshold = new FormatThreshold();
        // The threshold is sent as given, and no range is enforced on the client side.
        threshold.setValue(riskThreshold);
        try {
            return getPlanningService().getFormatsAtRiskWithPropertyPuids(threshold);
        } catch (Exception e) {
            throw getException("Failed to get formats at risk from Registry: " + preservationPlanningUrl, e);
        }
    }

    /**
     * Retrieve a list of Formats whose pathway role matches the pathwayType parameter
     *
     * @param pathwayType the pathway type for which to return formats
     * @return a list of formats
     * @throws RegistryResourceNotFoundException If unable to get the formats
     */
    public XIP getFormatsByMigrationType(String pathwayType) throws RegistryResourceNotFoundException {
        try {
            return getPlanningService().getFormatsByPathwayRole(pathwayType);
        } catch (Exception e) {
            throw getException("Failed to get formats by migration type from Registry for migration pathway type " + pathwayType + ": " + preservationPlanningUrl, e);
        }
    }

    /**
     * Invoke the xml Schema service
     *
     * @param schemaNamespace the schema namespace
     * @param schemaLocation the schema location
     * @return the schema
     * @throws RegistryResourceNotFoundException if schema does not exist.
     */
    public byte[] getSchema(String schemaNamespace, String schemaLocation) throws RegistryResourceNotFoundException {

        GetSchema schemaDetails = new GetSchema();
        schemaDetails.setSchemaLocation(schemaLocation);
        schemaDetails.setSchemaNamespace(schemaNamespace);
        String schema;
        try {
            schema = getCHRService().getSchema(schemaDetails);
        } catch (Exception e) {
            log.error("Failed to get schema from Registry: " + characterisationUrl, e);
            // This builds its own exception instead of using getException, so the cause's message
            // is appended to the thrown message.
            throw new RegistryResourceNotFoundException("Unable to get xml schema from Registry: " + e.getMessage());
        }

        // An empty string from the service means the schema is not held, which is separate from a
        // failed call above. Both cases end in RegistryResourceNotFoundException.
        if (schema.length() == 0) {
            throw new RegistryResourceNotFoundException("Schema " + schemaNamespace +
                " " + schemaLocation + " not available for xml validation");
        }

        byte[] response = null;

        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run. If it did, the method would return null.
            response = schema.getBytes("UTF-8");

        } catch (UnsupportedEncodingException unSupEncEx) {
            log.error("Cannot get bytes from Registry response: " + unSupEncEx.getMessage());
        }

        return response;
    }

    /**
     * Invoke the DTD service
     *
     * @param publicID the public identifier
     * @param systemID the system identifier
     * @return the DTD
     * @throws RegistryResourceNotFoundException if DTD does not exist.
     */
    public byte[] getDTD(String publicID, String systemID) throws RegistryResourceNotFoundException {

        GetDTD dtdDetails = new GetDTD();
        dtdDetails.setPublicID(publicID);
        dtdDetails.setSystemID(systemID);
        String dtd;
        try {
            dtd = getCHRService().getDTD(dtdDetails);
        } catch (Exception e) {
            log.error("Failed to get DTD from Registry: " + characterisationUrl, e);
            throw new RegistryResourceNotFoundException("Unable to get DTD from Registry: " + e.getMessage());
        }

        // As for schemas, an empty reply means the DTD is not held.
        if (dtd.length() == 0) {
            throw new RegistryResourceNotFoundException("DTD " + publicID +
                " " + systemID + " not available for xml validation");
        }

        byte[] response = null;

        try {
            response = dtd.getBytes("UTF-8");

        } catch (UnsupportedEncodingException unSupEncEx) {
            log.error("Cannot get bytes from Registry response: " + unSupEncEx.getMessage());
        }

        return response;
    }

    /**
     * Retrieve a list of Component identification tools for a specified format.
     *
     * @param componentManifestationType the component manifestation type
     * @return a list of component identification tools
     * @throws RegistryResourceNotFoundException If unable to get the tool list
     */
    public ComponentToolList getComponentIdentificationTools(String componentManifestationType) throws RegistryResourceNotFoundException {
        try {
            ComponentToolList toolList;
            // A failed fetch throws before the put, so failures are not cached and the next call
            // retries the service.
            if (componentIdentificationTools.containsKey(componentManifestationType)) {
                toolList = componentIdentificationTools.get(componentManifestationType);
            } else {
                log.debug("getComponentIdentificationTools: " + componentManifestationType);
                toolList = getPlanningService().getComponentIdentificationTools(componentManifestationType);
                componentIdentificationTools.put(componentManifestationType, toolList);
            }
            return toolList;

        } catch (Exception e) {
            throw getException("Failed to get component identification tools from " + preservationPlanningUrl, e);
        }
    }

    /**
     * Retrieve a list of Component measurement tools for a specified format.
     *
     * @param componentManifestationType the component manifestation type
     * @return a list of component measurement tools
     * @throws RegistryResourceNotFoundException If unable to get the tool list
     */
    public ComponentToolList getComponentMeasurementTools(String componentManifestationType) throws RegistryResourceNotFoundException {
        try {
            ComponentToolList toolList;
            // Same caching as identification tools. Once a type is stored, it is never fetched
            // again.
            if (componentToolListMap.containsKey(componentManifestationType)) {
                toolList = componentToolListMap.get(componentManifestationType);
            } else {
                log.debug("ComponentMeasurementTools: " + componentManifestationType);
                toolList = getPlanningService().getComponentMeasurementTools(componentManifestationType);
                componentToolListMap.put(componentManifestationType, toolList);
            }
            return toolList;

        } catch (Exception e) {
            throw getException("Failed to get component identification tools from " + preservationPlanningUrl, e);
        }
    }

    /**
     * Retrieve the component types and their properties, cached after the first call
     *
     * @return the component types and properties
     * @throws RegistryResourceNotFoundException If unable to get the component properties
     */
    public ComponentTypesList getComponentProperties() throws RegistryResourceNotFoundException {
        try {
            // Null means not fetched yet. A failed fetch leaves the field null, so the next call
            // retries.
            if (componentProperties == null) {
                log.debug("getComponentProperties");
                // The fully qualified name is needed because the imported PRONOMEmpty is the
                // characterisation type, not the planning one.
                componentProperties = getPlanningService().getComponentPropertiesWithPropertyPuids(new uk.gov.bravezo.pronom.pp.PRONOMEmpty());
            }
        } catch (Exception e) {
            throw getException("Failed to get component types and properties from " + preservationPlanningUrl, e);
        }
        return componentProperties;
    }

    /**
     * Retrieve the migration pathways for the given pair of PUIDs
     *
     * @param pair the PUID pair
     * @return the migration pathways
     * @throws RegistryResourceNotFoundException If unable to get the pathways
     */
    public XIP getMigrationPathways(PUIDPair pair) throws RegistryResourceNotFoundException {
        try {
            return getPlanningService().getMigrationPathwaysWithPathwayPuids(pair);
        } catch (Exception e) {
            throw getException("Failed to get migration pathways from " + preservationPlanningUrl, e);
        }
    }

    public String toString() {
        return getDescription();
    }

    /**
     * Approve a pathway.
     *
     * @param accessToken the access token
     * @param pathwayId   the PathwayId field from the Migration Pathway in the XIP
     * @param pathwayType the PathwayType field from the original Migration Pathway section
     * @param setCurrent  whether the pathway should also be set as current
     * @return true if the approval request was successful
     */
    public boolean setPathwayApproval(String accessToken, long pathwayId, String pathwayType, Boolean setCurrent) {
        PathwayApproval approval = new PathwayApproval();
        approval.setAccessToken(accessToken);
        // The request is stamped with an approval date before it is sent.
        approval.setApprovedDate(XMLUtilities.toDate());
        approval.setPathwayID(pathwayId);
        approval.setPathwayType(pathwayType);
        // setCurrent is a Boolean and is passed through unchanged, null included.
        approval.setSetCurrent(setCurrent);
        UpdateComplete complete;
        try {
            complete = getPlanningService().setPathwayApproval(approval);
            // An error reported by the service is logged but not thrown, and the method returns
            // false.
            if (!complete.isCompletedWithoutErros()) {
                log.info(complete.getErrorMessage());
            }
        } catch (Exception e) {
            // An exception is logged and turned into false, so callers cannot tell a refused
            // update from an unreachable service.
            log.info("Failed to set pathway approval from " + preservationPlanningUrl, e);
            return false;
        }

        return complete.isCompletedWithoutErros();
    }

    /**
     * Set a pathway as the current pathway.
     *
     * @param accessToken the access token
     * @param pathwayId   the PathwayId field from the Migration Pathway in the XIP
     * @param pathwayType the PathwayType field from the original Migration Pathway section
     * @return true if were successful
     */
    public boolean setPathwayCurrent(String accessToken, long pathwayId, String pathwayType) {
        PathwayCurrent current = new PathwayCurrent();
        current.setAccessToken(accessToken);
        current.setPathwayID(pathwayId);
        current.setPathwayType(pathwayType);
        UpdateComplete complete;
        try {
            complete = getPlanningService().setPathwayCurrent(current);
            // As with approval, a reported error is logged and gives false.
            if (!complete.isCompletedWithoutErros()) {
                log.info(complete.getErrorMessage());
            }
        } catch (Exception e) {
            log.info("Failed to set pathway current from " + preservationPlanningUrl, e);
            return false;
        }

        return complete.isCompletedWithoutErros();
    }

    /**
     * Retrieve a list of redaction tools
     *
     * @param pUIDFormat the requested puid format
     * @return a list of redaction tools
     * @throws RegistryResourceNotFoundException If unable to get the tools
     */
    public uk.gov.bravezo.pronom.red.ToolList getRedactionTools(String pUIDFormat) throws RegistryResourceNotFoundException {
        // The redaction service has its own PUID and ToolList types, hence the fully qualified
        // names. This method is not on TechnicalRegistry, so callers need this concrete class.
        uk.gov.bravezo.pronom.red.PUID puid = new uk.gov.bravezo.pronom.red.PUID();
        try {
            puid.setValue(pUIDFormat);
            return getRedactionService().getRedactionTools(puid);
        } catch (Exception e) {
            throw getException("Failed to get redaction tools from Registry: " + redactionUrl, e);
        }
    }

    /**
     * Log an error and return a RegistryResourceNotFoundException
     *
     * @param message the message
     * @param e       the exception
     * @return a RegistryResourceNotFoundException
     */
    private RegistryResourceNotFoundException getException(String message, Throwable e) {
        // Logs with the cause and returns the exception without throwing it. Callers throw it,
        // which lets the compiler see that the catch block always exits.
        log.error(message, e);
        return new RegistryResourceNotFoundException(message);
    }
}
