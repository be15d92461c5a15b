package com.valmera.jobqueue;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for job complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="job">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="parent" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="toolId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="status" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="dateStarted" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="dateCompleted" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="priority" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="completePercent" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "job", propOrder = { "id", "parent", "name", "toolId",
		"status", "dateStarted", "dateCompleted", "priority",
		"completePercent", "message" })
public class Job {

	// Element order in the XML is fixed by propOrder on the class, so a renamed or added field
	// must also be listed there or building the JAXB context fails. id is a primitive int: a
	// document without an id element leaves it at 0, which cannot be told apart from a real id of
	// 0.
	protected int id;
	// parent must appear in the XML but may be marked xsi:nil. A nil element binds to null here,
	// and a null value is written back as a nil element rather than left out.
	@XmlElement(required = true, type = Integer.class, nillable = true)
	protected Integer parent;
	// required only marks the element as mandatory in the schema; the setter below still accepts
	// null.
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String toolId;
	@XmlElement(required = true)
	protected String status;
	@XmlElement(required = true)
	protected XMLGregorianCalendar dateStarted;
	// Optional; when null the element is left out of the marshalled XML.
	protected XMLGregorianCalendar dateCompleted;
	// BigInteger because xs:integer has no upper or lower bound; null when the element is absent.
	protected BigInteger priority;
	// No 0 to 100 range is enforced here; null means the element was absent.
	protected Float completePercent;
	protected String message;

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(int value) {
		this.id = value;
	}

	/**
	 * Gets the value of the parent property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
	public Integer getParent() {
		return parent;
	}

	/**
	 * Sets the value of the parent property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
	public void setParent(Integer value) {
		this.parent = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the toolId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getToolId() {
		return toolId;
	}

	/**
	 * Sets the value of the toolId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setToolId(String value) {
		this.toolId = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setStatus(String value) {
		this.status = value;
	}

	/**
	 * Gets the value of the dateStarted property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public XMLGregorianCalendar getDateStarted() {
		return dateStarted;
	}

	/**
	 * Sets the value of the dateStarted property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public void setDateStarted(XMLGregorianCalendar value) {
		// The calendar is stored by reference, not copied, so later changes made through the
		// caller's object show up in this job.
		this.dateStarted = value;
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
	 * Gets the value of the priority property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *     
	 */
	public BigInteger getPriority() {
		return priority;
	}

	/**
	 * Sets the value of the priority property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *     
	 */
	public void setPriority(BigInteger value) {
		this.priority = value;
	}

	/**
	 * Gets the value of the completePercent property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *     
	 */
	public Float getCompletePercent() {
		return completePercent;
	}

	/**
	 * Sets the value of the completePercent property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *     
	 */
	public void setCompletePercent(Float value) {
		this.completePercent = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setMessage(String value) {
		this.message = value;
	}

}
