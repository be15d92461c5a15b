package com.valmera.sdb.core.tools.technicalregistry.service;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import uk.gov.bravezo.pronom.chr.GetDTD;
import uk.gov.bravezo.pronom.chr.GetSchema;
import uk.gov.bravezo.pronom.chr.PRONOMEmpty;
import uk.gov.bravezo.pronom.chr.PUID;
import uk.gov.bravezo.pronom.chr.ToolList;
import uk.gov.bravezo.pronom.chr.ToolPropertiesList;

@WebService(name = "CharacterisationService", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface CharacterisationService {

    /**
     * Get the tool properties including all property PUIDs
     * 
     * @param _return_ The tool properties
     * @param PRONOMEmpty An empty element
     */
    @WebMethod(operationName = "getToolPropertiesWithPropertyPuids", action = "http://chr.pronom.bravezo.gov.uk/getToolPropertiesWithPropertyPuidsIn")
    @WebResult(name = "ToolPropertiesList", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
    public ToolPropertiesList getToolPropertiesWithPropertyPuids(
            @WebParam(name = "PRONOMEmpty", targetNamespace = "http://chr.pronom.bravezo.gov.uk") PRONOMEmpty PRONOMEmpty);

    /**
     * Get the DTD of the SOAP interface
     * 
     * @param getDTD Which DTD to get
     * @param _return_ The DTD file
     */
    @WebMethod(operationName = "getDTD", action = "http://chr.pronom.bravezo.gov.uk/getDTDIn")
    @WebResult(name = "DTD", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
    public String getDTD(
            @WebParam(name = "getDTD", targetNamespace = "http://chr.pronom.bravezo.gov.uk") GetDTD getDTD);

    /**
     * Get the tool properties
     * 
     * @param _return_ The tool properties
     * @param PRONOMEmpty An empty element
     */
    @WebMethod(operationName = "getToolProperties", action = "http://chr.pronom.bravezo.gov.uk/getToolPropertiesIn")
    @WebResult(name = "ToolPropertiesList", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
    public ToolPropertiesList getToolProperties(
            @WebParam(name = "PRONOMEmpty", targetNamespace = "http://chr.pronom.bravezo.gov.uk") PRONOMEmpty PRONOMEmpty);

    /**
     * Get the XML schema file
     * 
     * @param getSchema Which XML schema to return
     * @param _return_ The XML schema file
     */
    @WebMethod(operationName = "getSchema", action = "http://chr.pronom.bravezo.gov.uk/getSchemaIn")
    @WebResult(name = "Schema", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
    public String getSchema(
            @WebParam(name = "getSchema", targetNamespace = "http://chr.pronom.bravezo.gov.uk") GetSchema getSchema);

    /**
     * Get the tools able to extract objects for the identified file format
     * 
     * @param _return_ A list of tools
     * @param PUID The PUID of the file format
     */
    @WebMethod(operationName = "getObjectExtractionTools", action = "http://chr.pronom.bravezo.gov.uk/getObjectExtractionToolsIn")
    @WebResult(name = "ToolList", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
    public ToolList getObjectExtractionTools(
            @WebParam(name = "PUID", targetNamespace = "http://chr.pronom.bravezo.gov.uk") PUID PUID);

    /**
     * Get the tools able to identify files
     * 
     * @param _return_ A list of tools
     * @param PRONOMEmpty An empty element
     */
    @WebMethod(operationName = "getIdentificationTools", action = "http://chr.pronom.bravezo.gov.uk/getIdentificationTools")
    @WebResult(name = "ToolList", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
    public ToolList getIdentificationTools(
            @WebParam(name = "PRONOMEmpty", targetNamespace = "http://chr.pronom.bravezo.gov.uk") PRONOMEmpty PRONOMEmpty);

    /**
     * Get the tools able to validate the given file format
     * 
     * @param _return_ A list of tools
     * @param PUID The PUID of the file format to validate
     */
    @WebMethod(operationName = "getValidationTools", action = "http://chr.pronom.bravezo.gov.uk/getValidationToolsIn")
    @WebResult(name = "ToolList", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
    public ToolList getValidationTools(
            @WebParam(name = "PUID", targetNamespace = "http://chr.pronom.bravezo.gov.uk") PUID PUID);

    /**
     * Get the tools able to extract properties for the identified file format
     * 
     * @param _return_ A list of tools
     * @param PUID The PUID of the file format
     */
    @WebMethod(operationName = "getPropertyExtractionTools", action = "http://chr.pronom.bravezo.gov.uk/getPropertyExtractionToolsIn")
    @WebResult(name = "ToolList", targetNamespace = "http://chr.pronom.bravezo.gov.uk")
    public ToolList getPropertyExtractionTools(
            @WebParam(name = "PUID", targetNamespace = "http://chr.pronom.bravezo.gov.uk") PUID PUID);

}
