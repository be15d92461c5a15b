package com.valmera.jobqueue;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.valmera.jobqueue package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * These QNames repeat by hand the namespace set in package-info. The two must be kept equal
	 * for these global elements to share the namespace of the other elements in the package.
	 */
	private final static QName _AccessToken_QNAME = new QName("http://www.valmera.com/jobqueue", "accessToken");
	private final static QName _RequestID_QNAME = new QName("http://www.valmera.com/jobqueue", "requestID");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.valmera.jobqueue
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link RequestParam }
	 * 
	 */
	public RequestParam createRequestParam() {
		// JAXB learns which types belong to the package from the create methods of this
		// @XmlRegistry class, so a new bound class needs its own method here.
		return new RequestParam();
	}

	/**
	 * Create an instance of {@link Response }
	 * 
	 */
	public Response createResponse() {
		return new Response();
	}

	/**
	 * Create an instance of {@link Job }
	 * 
	 */
	public Job createJob() {
		return new Job();
	}

	/**
	 * Create an instance of {@link UserDetails }
	 * 
	 */
	public UserDetails createUserDetails() {
		return new UserDetails();
	}

	/**
	 * Create an instance of {@link Request }
	 * 
	 */
	public Request createRequest() {
		return new Request();
	}

	/**
	 * Create an instance of {@link SubmitRequest }
	 * 
	 */
	public SubmitRequest createSubmitRequest() {
		return new SubmitRequest();
	}

	/**
	 * Create an instance of {@link Requests }
	 * 
	 */
	public Requests createRequests() {
		return new Requests();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.valmera.com/jobqueue", name = "accessToken")
	public JAXBElement<String> createAccessToken(String value) {
		// A null scope declares the element as global, so it can be marshalled on its own as a
		// top-level accessToken element wrapping the bare string.
		return new JAXBElement<String>(_AccessToken_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.valmera.com/jobqueue", name = "requestID")
	public JAXBElement<String> createRequestID(String value) {
		return new JAXBElement<String>(_RequestID_QNAME, String.class, null, value);
	}

}
