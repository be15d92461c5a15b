package com.valmera.sdb.core.tools.technicalregistry.service;

import java.net.MalformedURLException;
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

/**
 * Builds an XFire service model from the PreservationPlanningService annotations and hands out
 * proxies for its SOAP endpoint.
 */
public class PreservationPlanningServiceClient {
    
    private static XFireProxyFactory proxyFactory = new XFireProxyFactory();
    private Endpoint soapEndpoint;
    private Service service0;
    
    /**
     * create0 must run first, because service0 is null until it does and addEndpoint refers to
     * the binding it creates.
     */
    public PreservationPlanningServiceClient() {
        create0();
        // This address is relative, so pass a full URL to getPreservationPlanningServiceSoap(String)
        // to reach a host.
        soapEndpoint = service0.addEndpoint(new QName("http://pp.pronom.bravezo.gov.uk", "PreservationPlanningServiceSoap"), new QName("http://pp.pronom.bravezo.gov.uk", "PreservationPlanningServiceSoap"), "PreservationPlanningService?wsdl");
    }
    
    private void create0() {
        TransportManager tm = XFireFactory.newInstance().getXFire().getTransportManager();
        HashMap props = new HashMap();
        // Lets the factory build a service from an interface rather than a class.
        props.put("annotations.allow.interface", true);
        AnnotationServiceFactory asf = new AnnotationServiceFactory(new Jsr181WebAnnotations(), tm, new AegisBindingProvider(new JaxbTypeRegistry()));
        // Off so that only the SOAP 1.1 binding below exists.
        asf.setBindingCreationEnabled(false);
        service0 = asf.create((com.valmera.sdb.core.tools.technicalregistry.service.PreservationPlanningService.class), props);
        asf.createSoap11Binding(service0, new QName("http://pp.pronom.bravezo.gov.uk", "PreservationPlanningServiceSoap"), "http://schemas.xmlsoap.org/soap/http");
    }
    
    public PreservationPlanningService getPreservationPlanningServiceSoap(String url) {
        PreservationPlanningService var;
        try {
            // A new proxy is made on every call and nothing is cached.
            var = (PreservationPlanningService) proxyFactory.create(soapEndpoint.getBinding(), soapEndpoint.getUrl());
        } catch (MalformedURLException e) {
            throw new XFireRuntimeException("Invalid URL", e);
        }
        // Only this new proxy is redirected; the registered endpoint keeps its address.
        Client.getInstance(var).setUrl(url);
        return var;
    }
    
}
