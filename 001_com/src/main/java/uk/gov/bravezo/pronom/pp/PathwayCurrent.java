package uk.gov.bravezo.pronom.pp;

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
 *         &lt;element name="pathwayID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="pathwayType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="accessToken" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "accessToken"
})
@XmlRootElement(name = "PathwayCurrent")
public class PathwayCurrent {

    // pathwayID is a primitive long: it is always written, and it is 0 when the element is missing
    // on input.
    protected long pathwayID;
    // required only shapes a generated schema. pathwayType and accessToken are omitted when
    // marshalling if left null, and read back as null when absent.
    @XmlElement(required = true)
    protected String pathwayType;
    // accessToken is marked required here, unlike in PathwayApproval, but binding treats it the
    // same way in both.
    @XmlElement(required = true)
    protected String accessToken;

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

}
