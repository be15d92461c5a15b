/*
 * Builds SOAP client proxies for the CharacterisationService interface using the XFire library.
 * The constructor first calls create0, which builds an XFire service model from the interface's
 * JSR-181 annotations and adds two SOAP 1.1 bindings, one on the in-process local transport and
 * one on HTTP. It then registers one endpoint per binding in the endpoints map, keyed by QName.
 * Each getter looks an endpoint up by QName and asks the shared static proxy factory for a new
 * proxy typed as the interface. The url overloads then point that proxy at a caller-given address.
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

public class CharacterisationServiceClient {
    
    /**
     * Static, so every instance of this client shares one factory.
     */
    private static XFireProxyFactory proxyFactory = new XFireProxyFactory();
    /**
     * Endpoint QName to Endpoint; filled only in the constructor and read by both
     * getEndpoint(QName) and getEndpoints.
     */
    private HashMap endpoints = new HashMap();
    private Service service0;
    
    public CharacterisationServiceClient() {
        // Must run first: the addEndpoint calls below dereference service0, which stays null until
        // create0 assigns it.
        create0();
        // The second QName names the binding to use and must equal one of the binding names
        // created in create0.
        Endpoint CharacterisationServiceSoapEP = service0.addEndpoint(new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceSoap"), new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceSoap"), "CharacterisationService?wsdl");
        endpoints.put(new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceSoap"), CharacterisationServiceSoapEP);
        Endpoint CharacterisationServiceLocalEndpointEP = service0.addEndpoint(new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceLocalEndpoint"), new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceLocalBinding"), "xfire.local://CharacterisationService");
        endpoints.put(new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceLocalEndpoint"), CharacterisationServiceLocalEndpointEP);
    }
    
    public Object getEndpoint(Endpoint endpoint) {
        try {
            // The checked MalformedURLException is rethrown as XFire's runtime exception, so
            // callers need not declare it.
            return proxyFactory.create((endpoint).getBinding(), (endpoint).getUrl());
        } catch (MalformedURLException e) {
            throw new XFireRuntimeException("Invalid URL", e);
        }
    }
    
    public Object getEndpoint(QName name) {
        Endpoint endpoint = ((Endpoint) endpoints.get((name)));
        if (endpoint == null) {
            // An unregistered name fails at once rather than returning null.
            throw new IllegalStateException("No such endpoint!");
        }
        return getEndpoint(endpoint);
    }
    
    public Collection getEndpoints() {
        // HashMap.values() returns a view backed by the map, not a copy.
        return endpoints.values();
    }
    
    private void create0() {
        TransportManager tm = XFireFactory.newInstance().getXFire().getTransportManager();
        HashMap props = new HashMap();
        props.put("annotations.allow.interface", true);
        AnnotationServiceFactory asf = new AnnotationServiceFactory(new Jsr181WebAnnotations(), tm, new AegisBindingProvider(new JaxbTypeRegistry()));
        // With automatic binding creation off, the service ends up with only the two SOAP 1.1
        // bindings added below.
        asf.setBindingCreationEnabled(false);
        service0 = asf.create((com.valmera.sdb.core.tools.technicalregistry.service.CharacterisationService.class), props);
        asf.createSoap11Binding(service0, new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceLocalBinding"), "urn:xfire:transport:local");
        asf.createSoap11Binding(service0, new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceSoap"), "http://schemas.xmlsoap.org/soap/http");
    }
    
    public CharacterisationService getCharacterisationServiceSoap() {
        // The cast holds because the proxy is built from a binding of the service modelled on
        // CharacterisationService.class.
        return ((CharacterisationService)(this).getEndpoint(new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceSoap")));
    }
    
    public CharacterisationService getCharacterisationServiceSoap(String url) {
        // Each call creates a new proxy, so the URL set next applies only to the proxy returned
        // here.
        CharacterisationService var = getCharacterisationServiceSoap();
        Client.getInstance(var).setUrl(url);
        return var;
    }
    
    public CharacterisationService getCharacterisationServiceLocalEndpoint() {
        return ((CharacterisationService)(this).getEndpoint(new QName("http://chr.pronom.bravezo.gov.uk", "CharacterisationServiceLocalEndpoint")));
    }
    
    public CharacterisationService getCharacterisationServiceLocalEndpoint(String url) {
        CharacterisationService var = getCharacterisationServiceLocalEndpoint();
        Client.getInstance(var).setUrl(url);
        return var;
    }
    
}
