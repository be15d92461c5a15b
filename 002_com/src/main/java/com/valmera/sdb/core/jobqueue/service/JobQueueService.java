/*
 * Declares the SOAP contract for a job queue: submitting a job, and restarting, cancelling,
 * pausing or fetching an existing request. Every operation except submission takes an access token
 * and a request ID as two separate string parameters, while submission takes one request object.
 * The interface is both the published service description and the type of the client proxies built
 * from it, so its annotations fix the wire format of every call.
 */
package com.valmera.sdb.core.jobqueue.service;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Document style with literal use and BARE parameters makes each parameter and each result its own
 * top-level element in the shared namespace, instead of wrapping them in an element named after
 * the operation. The client builds its service model from these annotations, so renaming an
 * operation, action or element here changes what both sides must send.
 */
@WebService(name = "JobQueueService", targetNamespace = "http://www.vendor.example/jobqueue")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface JobQueueService {

	/**
	 * Restart the Request
	 * 
	 * @param accessToken
	 * 
	 * @param requestID
	 * 
	 * @return response
	 */
	@WebMethod(operationName = "RestartJob", action = "http://www.vendor.example/jobqueue/RestartJob")
	@WebResult(name = "response", targetNamespace = "http://www.vendor.example/jobqueue")
	public com.valmera.jobqueue.Response restartJob(
			@WebParam(name = "accessToken", targetNamespace = "http://www.vendor.example/jobqueue") java.lang.String accessToken,

			@WebParam(name = "requestID", targetNamespace = "http://www.vendor.example/jobqueue") java.lang.String requestID);

	/**
	 * 
	 * @param submitRequest
	 * @return response
	 */
	@WebMethod(operationName = "SubmitJob", action = "http://www.vendor.example/jobqueue/SubmitJob")
	@WebResult(name = "response", targetNamespace = "http://www.vendor.example/jobqueue")
	public com.valmera.jobqueue.Response submitJob(
			@WebParam(name = "submitRequest", targetNamespace = "http://www.vendor.example/jobqueue") com.valmera.jobqueue.SubmitRequest submitRequest);

	/**
	 * 
	 * @param accessToken
	 * @param requestID
	 * @return response
	 */
	@WebMethod(operationName = "CancelJob", action = "http://www.vendor.example/jobqueue/CancelJob")
	@WebResult(name = "response", targetNamespace = "http://www.vendor.example/jobqueue")
	public com.valmera.jobqueue.Response cancelJob(
			@WebParam(name = "accessToken", targetNamespace = "http://www.vendor.example/jobqueue") java.lang.String accessToken,
			@WebParam(name = "requestID", targetNamespace = "http://www.vendor.example/jobqueue") java.lang.String requestID);

	/**
	 * 
	 * @param accessToken
	 * @param requestID
	 * @return requests
	 */
	@WebMethod(operationName = "GetRequest", action = "http://www.vendor.example/jobqueue/GetRequest")
	@WebResult(name = "requests", targetNamespace = "http://www.vendor.example/jobqueue")
	public com.valmera.jobqueue.Requests getRequest(
			@WebParam(name = "accessToken", targetNamespace = "http://www.vendor.example/jobqueue") java.lang.String accessToken,
			@WebParam(name = "requestID", targetNamespace = "http://www.vendor.example/jobqueue") java.lang.String requestID);

	/**
	 * 
	 * @param accessToken
	 * @param requestID
	 * @return response
	 */
	@WebMethod(operationName = "PauseJob", action = "http://www.vendor.example/jobqueue/PauseJob")
	@WebResult(name = "response", targetNamespace = "http://www.vendor.example/jobqueue")
	public com.valmera.jobqueue.Response pauseJob(
			@WebParam(name = "accessToken", targetNamespace = "http://www.vendor.example/jobqueue") java.lang.String accessToken,
			@WebParam(name = "requestID", targetNamespace = "http://www.vendor.example/jobqueue") java.lang.String requestID);

}
