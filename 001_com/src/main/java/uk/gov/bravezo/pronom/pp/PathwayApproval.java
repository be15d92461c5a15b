package uk.gov.bravezo.pronom.pp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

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
 *         &lt;element name="pathwayID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="pathwayType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="approvedBy" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="accessToken" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="setCurrent" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="approvedDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pathwayID",
    "pathwayType",
    "approvedBy",
    "accessToken",
    "setCurrent",
    "approvedDate"
})
@XmlRootElement(name = "PathwayApproval")
public class PathwayApproval {

    // Primitive long, so pathwayID is always written, even on a new instance, and reads back as 0
    // when the element is absent.
    protected long pathwayID;
    // Only pathwayType is marked required. The other fields are optional in binding, so null
    // values are omitted on output.
    @XmlElement(required = true)
    protected String pathwayType;
    // The Integer and Boolean wrappers let absent elements read back as null instead of 0 or
    // false.
    protected Integer approvedBy;
    protected String accessToken;
    protected Boolean setCurrent;
    // XMLGregorianCalendar maps to xs:dateTime. The getter returns this same object, so changes
    // made through it alter this instance.
    protected XMLGregorianCalendar approvedDate;

    /**
     * Gets the value of the pathwayID property.
     * 
     */
    public long getPathwayID() {
        return pathwayID;
    }

    /**
     * Sets the value of the pathwayID property.
     * 
     */
    public void setPathwayID(long value) {
        this.pathwayID = value;
    }

    /**
     * Gets the value of the pathwayType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPathwayType() {
        return pathwayType;
    }

    /**
     * Sets the value of the pathwayType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPathwayType(String value) {
        this.pathwayType = value;
    }

    /**
     * Gets the value of the approvedBy property.
     * 
     */
    public Integer getApprovedBy() {
        return approvedBy;
    }

    /**
     * Sets the value of the approvedBy property.
     * 
     */
    public void setApprovedBy(Integer value) {
        this.approvedBy = value;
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
     * Gets the value of the setCurrent property.
     * 
     */
    public Boolean isSetCurrent() {
        // Returns Boolean, not boolean, so it can be null. Using it directly as a condition, or
        // unboxing it, throws NullPointerException when the element was absent.
        return setCurrent;
    }

    /**
     * Sets the value of the setCurrent property.
     * 
     */
    public void setSetCurrent(Boolean value) {
        this.setCurrent = value;
    }

    /**
     * Gets the value of the approvedDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getApprovedDate() {
        return approvedDate;
    }

    /**
     * Sets the value of the approvedDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setApprovedDate(XMLGregorianCalendar value) {
        this.approvedDate = value;
    }

}
