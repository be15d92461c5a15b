/*
 * Builds XFire client proxies for the JobQueueService interface over two endpoints: one for SOAP
 * over HTTP and one in-process local endpoint. The constructor first builds a service model from
 * the interface's annotations and registers two SOAP 1.1 bindings on it. It then adds one endpoint
 * per binding and records each one in a map keyed by endpoint name. The getters look an endpoint
 * up by name and ask the shared proxy factory for a proxy typed as JobQueueService, and the
 * overloads that take a URL then point that proxy at another address.
 */
package com.valmera.sdb.core.jobqueue.service;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.aegis.AegisBindingProvider;
import org.codehaus.xfire.annotations.AnnotationServiceFactory;
import org.codehaus.xfire.annotations.jsr181.Jsr181WebAnnotations;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.jaxb2.JaxbTypeRegistry;
import org.codehaus.xfire.service.Endpoint;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.transport.TransportManager;

public class JobQueueServiceClient {
	/**
	 * Static, so every instance and every getEndpoint call uses this one factory to make proxies.
	 */
	private static XFireProxyFactory proxyFactory = new XFireProxyFactory();

	private HashMap endpoints = new HashMap();

	private Service service;

	public JobQueueServiceClient() {
		// Must run first, because it sets service, which the addEndpoint calls below dereference.
		create0();

		// The binding name given to each endpoint must match a binding created in create0; for the
		// SOAP endpoint, the endpoint and its binding share one name.
		Endpoint JobQueueServiceSoapEP = service.addEndpoint(new QName(
				"http://www.vendor.example/jobqueue", "JobQueueServiceSoap"),
				new QName("http://www.vendor.example/jobqueue",
						"JobQueueServiceSoap"),
				"http://www.vendor.example/jobqueue/services/SubmitJob");
		endpoints.put(new QName("http://www.vendor.example/jobqueue",
				"JobQueueServiceSoap"), JobQueueServiceSoapEP);

		// Pairs the local binding with a local transport address, so calls through this endpoint
		// stay inside the process.
		Endpoint JobQueueServiceLocalEndpointEP = service.addEndpoint(
				new QName("http://www.vendor.example/jobqueue",
						"JobQueueServiceLocalEndpoint"), new QName(
						"http://www.vendor.example/jobqueue",
						"JobQueueServiceLocalBinding"),
				"xfire.local://JobQueueService");
		endpoints.put(new QName("http://www.vendor.example/jobqueue",
				"JobQueueServiceLocalEndpoint"), JobQueueServiceLocalEndpointEP);

	}

	public Object getEndpoint(Endpoint endpoint) {
		try {
			// The checked MalformedURLException for a bad endpoint address is rethrown unchecked,
			// so callers need not declare it.
			return proxyFactory.create((endpoint).getBinding(), (endpoint)
					.getUrl());
		} catch (MalformedURLException e) {
			throw new XFireRuntimeException("Invalid URL", e);
		}
	}

	public Object getEndpoint(QName name) {
		Endpoint endpoint = ((Endpoint) endpoints.get((name)));
		// An unknown endpoint name fails at once instead of returning a null proxy.
		if (endpoint == null) {
			throw new IllegalStateException("No such endpoint!");
		}
		return getEndpoint(endpoint);
	}

	public Collection getEndpoints() {
		return endpoints.values();
	}

	private void create0() {
		TransportManager tm = XFireFactory.newInstance().getXFire()
				.getTransportManager();
		HashMap props = new HashMap();
		// Lets the annotation factory build a service from an interface rather than a concrete
		// class.
		props.put("annotations.allow.interface", true);
		AnnotationServiceFactory asf = new AnnotationServiceFactory(
				new Jsr181WebAnnotations(), tm,
				new AegisBindingProvider(new JaxbTypeRegistry()));
		// Automatic binding creation is off, so the only bindings are the two SOAP 1.1 ones
		// created explicitly below.
		asf.setBindingCreationEnabled(false);
		service = asf.create((JobQueueService.class), props);
		asf.createSoap11Binding(service, new QName(
				"http://www.vendor.example/jobqueue",
				"JobQueueServiceLocalBinding"), "urn:xfire:transport:local");
		asf.createSoap11Binding(service,
				new QName("http://www.vendor.example/jobqueue",
						"JobQueueServiceSoap"),
				"http://schemas.xmlsoap.org/soap/http");
	}

	public JobQueueService getJobQueueServiceSoap() {
		return ((JobQueueService) (this.getEndpoint(new QName(
				"http://www.vendor.example/jobqueue", "JobQueueServiceSoap"))));
	}

	public JobQueueService getJobQueueServiceSoap(String url) {
		JobQueueService jobQueueService = getJobQueueServiceSoap();
		// The proxy starts with the address registered in the constructor, and setUrl then
		// redirects only this proxy instance to the given URL.
		Client.getInstance(jobQueueService).setUrl(url);
		return jobQueueService;
	}

	public JobQueueService getJobQueueServiceLocalEndpoint() {
		return ((JobQueueService) (this.getEndpoint(new QName(
				"http://www.vendor.example/jobqueue",
				"JobQueueServiceLocalEndpoint"))));
	}

	public JobQueueService getJobQueueServiceLocalEndpoint(String url) {
		JobQueueService jobQueueService = getJobQueueServiceLocalEndpoint();
		Client.getInstance(jobQueueService).setUrl(url);
		return jobQueueService;
	}

}
