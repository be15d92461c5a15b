package com.valmera.sdb.core.tools.technicalregistry.service;

import com.valmera.sdb.core.xip.XIP;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import uk.gov.bravezo.pronom.pp.ComponentToolList;
import uk.gov.bravezo.pronom.pp.ComponentTypesList;
import uk.gov.bravezo.pronom.pp.FormatPropertyPair;
import uk.gov.bravezo.pronom.pp.FormatPropertyRisk;
import uk.gov.bravezo.pronom.pp.FormatRisk;
import uk.gov.bravezo.pronom.pp.FormatThreshold;
import uk.gov.bravezo.pronom.pp.MigratablePuids;
import uk.gov.bravezo.pronom.pp.PRONOMEmpty;
import uk.gov.bravezo.pronom.pp.PUID;
import uk.gov.bravezo.pronom.pp.PUIDPair;
import uk.gov.bravezo.pronom.pp.PathwayApproval;
import uk.gov.bravezo.pronom.pp.PathwayCurrent;
import uk.gov.bravezo.pronom.pp.UpdateComplete;

@WebService(name = "PreservationPlanningService", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PreservationPlanningService {

    /**
     * Get the migration pathways for a given format and property.
     * 
     * @param _return_ XIP information package with the migration pathways
     */
    @WebMethod(operationName = "getMigrationPathways", action = "http://pp.pronom.bravezo.gov.uk/getMigrationPathwaysIn")
    @WebResult(name = "XIP", targetNamespace = "http://www.valmera.com/XIP/v4")
    public XIP getMigrationPathways(
            @WebParam(name = "PUIDPair", targetNamespace = "http://pp.pronom.bravezo.gov.uk") PUIDPair PUIDPair);

    /**
     * Get the component identification tools
     * 
     * @param _return_ The list of component identification tools
     * @param ComponentManifestationType The type of the component manifestation for which we want tools
     */
    @WebMethod(operationName = "getComponentIdentificationTools", action = "http://pp.pronom.bravezo.gov.uk/getComponentIdentificationToolsIn")
    @WebResult(name = "ComponentToolList", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public ComponentToolList getComponentIdentificationTools(
            @WebParam(name = "ComponentManifestationType", targetNamespace = "http://pp.pronom.bravezo.gov.uk") String ComponentManifestationType);

    /**
     * Get the component measurement tools
     * 
     * @param _return_ The list of component measurement tools
     * @param ComponentManifestationType The type of the component manifestation for which we want tools
     */
    @WebMethod(operationName = "getComponentMeasurementTools", action = "http://pp.pronom.bravezo.gov.uk/getComponentMeasurementToolsIn")
    @WebResult(name = "ComponentToolList", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public ComponentToolList getComponentMeasurementTools(
            @WebParam(name = "ComponentManifestationType", targetNamespace = "http://pp.pronom.bravezo.gov.uk") String ComponentManifestationType);

    /**
     * Get the migration pathways for a given format and property, with pathway PUIDs but without risk information.
     * 
     * @param _return_ XIP information package with the migration pathways
     */
    @WebMethod(operationName = "getMigrationPathwaysWithPathwayPuidsWithoutRisks", action = "http://pp.pronom.bravezo.gov.uk/getMigrationPathwaysWithPathwayPuidsWithoutRisksIn")
    @WebResult(name = "XIP", targetNamespace = "http://www.valmera.com/XIP/v4")
    public XIP getMigrationPathwaysWithPathwayPuidsWithoutRisks(
            @WebParam(name = "PUIDPair", targetNamespace = "http://pp.pronom.bravezo.gov.uk") PUIDPair PUIDPair);

    /**
     * Get the formats at risk for the given threshold, including PUIDs for properties at risk.
     * 
     * @param _return_ Information on formats at property level risk
     * @param FormatThreshold The format threshold
     */
    @WebMethod(operationName = "getFormatsAtRiskWithPropertyPuids", action = "http://pp.pronom.bravezo.gov.uk/getFormatsAtRiskWithPropertyPuidsIn")
    @WebResult(name = "XIP", targetNamespace = "http://www.valmera.com/XIP/v4")
    public XIP getFormatsAtRiskWithPropertyPuids(
            @WebParam(name = "FormatThreshold", targetNamespace = "http://pp.pronom.bravezo.gov.uk") FormatThreshold FormatThreshold);

    /**
     * Get the component properties
     * 
     * @param _return_ The component properties
     * @param PRONOMEmpty An empty element
     */
    @WebMethod(operationName = "getComponentProperties", action = "http://pp.pronom.bravezo.gov.uk/getComponentPropertiesIn")
    @WebResult(name = "ComponentTypesList", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public ComponentTypesList getComponentProperties(
            @WebParam(name = "PRONOMEmpty", targetNamespace = "http://pp.pronom.bravezo.gov.uk") PRONOMEmpty PRONOMEmpty);

    /**
     * Get the formats which have the specified migration pathway role.
     * 
     * @param _return_ List of formats by migration pathway role
     * @param MigrationPathwayRole The migration pathway role to search on
     */
    @WebMethod(operationName = "getFormatsByPathwayRole", action = "http://pp.pronom.bravezo.gov.uk/getFormatsByPathwayRoleIn")
    @WebResult(name = "XIP", targetNamespace = "http://www.valmera.com/XIP/v4")
    public XIP getFormatsByPathwayRole(
            @WebParam(name = "MigrationPathwayRole", targetNamespace = "http://pp.pronom.bravezo.gov.uk") String MigrationPathwayRole);

    /**
     * Get the component properties including all property PUIDs
     * 
     * @param _return_ The component properties
     * @param PRONOMEmpty An empty element
     */
    @WebMethod(operationName = "getComponentPropertiesWithPropertyPuids", action = "http://pp.pronom.bravezo.gov.uk/getComponentPropertiesWithPropertyPuidsIn")
    @WebResult(name = "ComponentTypesList", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public ComponentTypesList getComponentPropertiesWithPropertyPuids(
            @WebParam(name = "PRONOMEmpty", targetNamespace = "http://pp.pronom.bravezo.gov.uk") PRONOMEmpty PRONOMEmpty);

    /**
     * Get the formats at risk for the given threshold.
     * 
     * @param _return_ Information on formats at format level risk
     * @param FormatThreshold The format threshold
     */
    @WebMethod(operationName = "getFormatsAtRisk", action = "http://pp.pronom.bravezo.gov.uk/getFormatsAtRiskIn")
    @WebResult(name = "XIP", targetNamespace = "http://www.valmera.com/XIP/v4")
    public XIP getFormatsAtRisk(
            @WebParam(name = "FormatThreshold", targetNamespace = "http://pp.pronom.bravezo.gov.uk") FormatThreshold FormatThreshold);

    /**
     * Get the migration pathways for a given format and property, with pathway PUIDs.
     * 
     * @param _return_ XIP information package with the migration pathways
     */
    @WebMethod(operationName = "getMigrationPathwaysWithPathwayPuids", action = "http://pp.pronom.bravezo.gov.uk/getMigrationPathwaysWithPathwayPuidsIn")
    @WebResult(name = "XIP", targetNamespace = "http://www.valmera.com/XIP/v4")
    public XIP getMigrationPathwaysWithPathwayPuids(
            @WebParam(name = "PUIDPair", targetNamespace = "http://pp.pronom.bravezo.gov.uk") PUIDPair PUIDPair);

    /**
     * Get the file format risks
     * 
     * @param _return_ The file format risks
     * @param PUID The PUID of the file format
     */
    @WebMethod(operationName = "getFormatRisk", action = "http://pp.pronom.bravezo.gov.uk/getFormatRiskIn")
    @WebResult(name = "FormatRisk", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public FormatRisk getFormatRisk(@WebParam(name = "PUID", targetNamespace = "http://pp.pronom.bravezo.gov.uk") PUID PUID);

    /**
     * Get the risks associated with a property of a file format
     * 
     * @param _return_ The file format property risks
     * @param FormatPropertyPair The PUID pair of the file format and property.
     */
    @WebMethod(operationName = "getFormatPropertyRisk", action = "http://pp.pronom.bravezo.gov.uk/getFormatPropertyRiskIn")
    @WebResult(name = "FormatPropertyRisk", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public FormatPropertyRisk getFormatPropertyRisk(
            @WebParam(name = "FormatPropertyPair", targetNamespace = "http://pp.pronom.bravezo.gov.uk") FormatPropertyPair FormatPropertyPair);

    /**
     * Get the PUIDs which are migratable for a given role
     * 
     * @param _return_ A list of formats by role
     * @param role The role identifier number
     */
    @WebMethod(operationName = "getMigratablePuidsByRoleId", action = "http://pp.pronom.bravezo.gov.uk/getMigratablePuidsByRoleIdIn")
    @WebResult(name = "MigratablePuids", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public MigratablePuids getMigratablePuidsByRoleId(
            @WebParam(name = "int", targetNamespace = "http://www.w3.org/2001/XMLSchema") int role);

    /**
     * Set whether a pathway is current
     * 
     * @param _return_ The result of processing the status update
     * @param PathwayCurrent The pathway status requested
     */
    @WebMethod(operationName = "setPathwayCurrent", action = "http://pp.pronom.bravezo.gov.uk/setPathwayCurrentIn")
    @WebResult(name = "UpdateComplete", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public UpdateComplete setPathwayCurrent(
            @WebParam(name = "PathwayCurrent", targetNamespace = "http://pp.pronom.bravezo.gov.uk") PathwayCurrent PathwayCurrent);

    /**
     * Set the approval status of a pathway
     * 
     * @param _return_ The result of processing the approval request
     * @param PathwayApproval The approval status requested
     */
    @WebMethod(operationName = "setPathwayApproval", action = "http://pp.pronom.bravezo.gov.uk/setPathwayApprovalIn")
    @WebResult(name = "UpdateComplete", targetNamespace = "http://pp.pronom.bravezo.gov.uk")
    public UpdateComplete setPathwayApproval(
            @WebParam(name = "PathwayApproval", targetNamespace = "http://pp.pronom.bravezo.gov.uk") PathwayApproval PathwayApproval);

}
