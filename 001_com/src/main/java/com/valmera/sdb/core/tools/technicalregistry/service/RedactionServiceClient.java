/*
 * Builds SOAP client proxies for the RedactionService interface using XFire, in the same way as
 * the characterisation client. create0 models the service from the interface's annotations and
 * adds a local-transport binding and an HTTP binding. The constructor then registers the local
 * endpoint and then the SOAP endpoint, each under its own QName. The getters turn a registered
 * endpoint into a fresh proxy, and the url overloads retarget that proxy.
 */
package com.valmera.sdb.core.tools.technicalregistry.service;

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

public class RedactionServiceClient {
    
    /**
     * One factory for all instances; each create call yields a separate proxy.
     */
    private static XFireProxyFactory proxyFactory = new XFireProxyFactory();
    /**
     * Keys are endpoint QNames; only the constructor adds entries.
     */
    private HashMap endpoints = new HashMap();
    private Service service0;
    
    public RedactionServiceClient() {
        // service0 is null until create0 sets it, so this call has to come before addEndpoint.
        create0();
        // The binding QName passed here matches the local binding made in create0.
        Endpoint RedactionServiceLocalEndpointEP = service0.addEndpoint(new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceLocalEndpoint"), new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceLocalBinding"), "xfire.local://RedactionService");
        endpoints.put(new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceLocalEndpoint"), RedactionServiceLocalEndpointEP);
        Endpoint RedactionServiceSoapEP = service0.addEndpoint(new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceSoap"), new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceSoap"), "");
        endpoints.put(new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceSoap"), RedactionServiceSoapEP);
    }
    
    public Object getEndpoint(Endpoint endpoint) {
        try {
            // Builds a proxy from the endpoint's binding and stored URL.
            return proxyFactory.create((endpoint).getBinding(), (endpoint).getUrl());
        } catch (MalformedURLException e) {
            throw new XFireRuntimeException("Invalid URL", e);
        }
    }
    
    public Object getEndpoint(QName name) {
        Endpoint endpoint = ((Endpoint) endpoints.get((name)));
        if (endpoint == null) {
            // Asking for a name that was never registered throws instead of yielding null.
            throw new IllegalStateException("No such endpoint!");
        }
        return getEndpoint(endpoint);
    }
    
    public Collection getEndpoints() {
        return endpoints.values();
    }
    
    private void create0() {
        TransportManager tm = XFireFactory.newInstance().getXFire().getTransportManager();
        HashMap props = new HashMap();
        // Passed to asf.create below together with the interface class.
        props.put("annotations.allow.interface", true);
        AnnotationServiceFactory asf = new AnnotationServiceFactory(new Jsr181WebAnnotations(), tm, new AegisBindingProvider(new JaxbTypeRegistry()));
        // Turns off automatic binding creation, so the explicit createSoap11Binding calls below
        // supply the bindings.
        asf.setBindingCreationEnabled(false);
        service0 = asf.create((com.valmera.sdb.core.tools.technicalregistry.service.RedactionService.class), props);
        // The local binding uses XFire's local transport id; its QName is the one the
        // constructor's local endpoint refers to.
        asf.createSoap11Binding(service0, new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceLocalBinding"), "urn:xfire:transport:local");
        asf.createSoap11Binding(service0, new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceSoap"), "http://schemas.xmlsoap.org/soap/http");
    }
    
    public RedactionService getRedactionServiceLocalEndpoint() {
        return ((RedactionService)(this).getEndpoint(new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceLocalEndpoint")));
    }
    
    public RedactionService getRedactionServiceLocalEndpoint(String url) {
        RedactionService var = getRedactionServiceLocalEndpoint();
        // Applies only to the new proxy returned here, since getRedactionServiceLocalEndpoint
        // creates a fresh one on each call.
        Client.getInstance(var).setUrl(url);
        return var;
    }
    
    public RedactionService getRedactionServiceSoap() {
        return ((RedactionService)(this).getEndpoint(new QName("http://red.pronom.bravezo.gov.uk", "RedactionServiceSoap")));
    }
    
    public RedactionService getRedactionServiceSoap(String url) {
        // Gets a new proxy for the SOAP endpoint; the next line replaces its target URL with the
        // given one.
        RedactionService var = getRedactionServiceSoap();
        Client.getInstance(var).setUrl(url);
        return var;
    }
    
}
