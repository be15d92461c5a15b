package com.valmera.jobqueue;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for request complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="request">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="machine" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="command" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dateReceived" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="dateCompleted" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="dateNotified" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="requestID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="workArea" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="jobs" type="job" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request", propOrder = { "machine", "command", "dateReceived",
		"dateCompleted", "dateNotified", "requestID", "workArea", "jobs" })
public class Request {

	// machine, command, dateReceived, requestID and workArea are mandatory in the schema, but
	// nothing in this class rejects null for them.
	@XmlElement(required = true)
	protected String machine;
	@XmlElement(required = true)
	protected String command;
	@XmlElement(required = true)
	protected XMLGregorianCalendar dateReceived;
	// dateCompleted and dateNotified are optional and stay null until set; a null value leaves the
	// element out of the XML.
	protected XMLGregorianCalendar dateCompleted;
	protected XMLGregorianCalendar dateNotified;
	// Mandatory here, while SubmitRequest treats requestID as optional, so a submission can arrive
	// without one.
	@XmlElement(required = true)
	protected String requestID;
	@XmlElement(required = true)
	protected String workArea;
	// Unmarshalling leaves this null when no jobs element is present; read it through getJobs so
	// callers never see null. An empty list and null both produce no jobs elements, and jobs are
	// written in the order they were added.
	protected List<Job> jobs;

	/**
	 * Gets the value of the machine property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getMachine() {
		return machine;
	}

	/**
	 * Sets the value of the machine property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setMachine(String value) {
		this.machine = value;
	}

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
	 * Gets the value of the dateReceived property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public XMLGregorianCalendar getDateReceived() {
		// Returns the stored calendar itself, so changing it changes this request.
		return dateReceived;
	}

	/**
	 * Sets the value of the dateReceived property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public void setDateReceived(XMLGregorianCalendar value) {
		this.dateReceived = value;
	}

	/**
	 * Gets the value of the dateCompleted property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public XMLGregorianCalendar getDateCompleted() {
		return dateCompleted;
	}

	/**
	 * Sets the value of the dateCompleted property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public void setDateCompleted(XMLGregorianCalendar value) {
		this.dateCompleted = value;
	}

	/**
	 * Gets the value of the dateNotified property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public XMLGregorianCalendar getDateNotified() {
		return dateNotified;
	}

	/**
	 * Sets the value of the dateNotified property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public void setDateNotified(XMLGregorianCalendar value) {
		this.dateNotified = value;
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
	 * Gets the value of the jobs property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the jobs property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getJobs().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Job }
	 * 
	 * 
	 */
	public List<Job> getJobs() {
		// Created on first access, so the result is never null and repeated calls return the same
		// list.
		if (jobs == null) {
			jobs = new ArrayList<Job>();
		}
		return this.jobs;
	}

}
