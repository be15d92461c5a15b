package com.valmera.jobqueue;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="command" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="requestID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="callbackURL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="workArea" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="accessToken" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="endpoint" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="user" type="userDetails"/>
 *         &lt;element name="parameter" type="requestParam" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "command", "requestID", "callbackURL",
		"workArea", "accessToken", "endpoint", "user", "parameter" })
@XmlRootElement(name = "submitRequest")
public class SubmitRequest {

	// command, workArea and user are mandatory in the schema. The other scalar fields are optional
	// and are left out of the XML when null; nothing here checks for null before marshalling.
	@XmlElement(required = true)
	protected String command;
	// Optional here, unlike in Request, where requestID is mandatory.
	protected String requestID;
	protected String callbackURL;
	@XmlElement(required = true)
	protected String workArea;
	// Same local name as the global accessToken element declared in ObjectFactory and, through
	// package-info, the same namespace.
	protected String accessToken;
	protected String endpoint;
	// Nested userDetails element; a null user leaves a mandatory element out of the XML.
	@XmlElement(required = true)
	protected UserDetails user;
	// Parameters keep insertion order in the XML, and duplicates are not rejected. Read through
	// getParameter, which never returns null.
	protected List<RequestParam> parameter;

	/**
	 * Gets the value of the command property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * Sets the value of the command property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCommand(String value) {
		this.command = value;
	}

	/**
	 * Gets the value of the requestID property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getRequestID() {
		return requestID;
	}

	/**
	 * Sets the value of the requestID property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setRequestID(String value) {
		this.requestID = value;
	}

	/**
	 * Gets the value of the callbackURL property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCallbackURL() {
		return callbackURL;
	}

	/**
	 * Sets the value of the callbackURL property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCallbackURL(String value) {
		// Stored as plain text; no URL syntax is checked here.
		this.callbackURL = value;
	}

	/**
	 * Gets the value of the workArea property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getWorkArea() {
		return workArea;
	}

	/**
	 * Sets the value of the workArea property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setWorkArea(String value) {
		this.workArea = value;
	}

	/**
	 * Gets the value of the accessToken property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Sets the value of the accessToken property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setAccessToken(String value) {
		this.accessToken = value;
	}

	/**
	 * Gets the value of the endpoint property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEndpoint() {
		return endpoint;
	}

	/**
	 * Sets the value of the endpoint property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEndpoint(String value) {
		this.endpoint = value;
	}

	/**
	 * Gets the value of the user property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link UserDetails }
	 *     
	 */
	public UserDetails getUser() {
		return user;
	}

	/**
	 * Sets the value of the user property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link UserDetails }
	 *     
	 */
	public void setUser(UserDetails value) {
		this.user = value;
	}

	/**
	 * Gets the value of the parameter property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the parameter property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getParameter().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RequestParam }
	 * 
	 * 
	 */
	public List<RequestParam> getParameter() {
		// Created on first access so callers can add to it directly. A request unmarshalled
		// without parameter elements holds null until then.
		if (parameter == null) {
			parameter = new ArrayList<RequestParam>();
		}
		return this.parameter;
	}

}
