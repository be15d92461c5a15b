package com.valmera.sdb.core.tools.technicalregistry.service;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import uk.gov.bravezo.pronom.red.PUID;
import uk.gov.bravezo.pronom.red.ToolList;

/**
 * With BARE style the request body is a single PUID element and the reply a single ToolList, both
 * in the red namespace. These red classes are not the chr or pp classes of the same name.
 */
@WebService(name = "RedactionService", targetNamespace = "http://red.pronom.bravezo.gov.uk")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface RedactionService {

    /**
     * Get the redaction tools for the given PUID
     * 
     * @param _return_ A list of redaction tools
     * @param PUID The PUID of the file format to redact
     */
    @WebMethod(operationName = "getRedactionTools", action = "http://red.pronom.bravezo.gov.uk/getRedactionToolsIn")
    @WebResult(name = "ToolList", targetNamespace = "http://red.pronom.bravezo.gov.uk")
    public ToolList getRedactionTools(
            @WebParam(name = "PUID", targetNamespace = "http://red.pronom.bravezo.gov.uk") PUID PUID);

}
