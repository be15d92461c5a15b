package uk.gov.bravezo.pronom.pp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="startPUID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="endPUID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="migrationPathwayRoleName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="migrationPathwayRoleId" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "startPUID",
    "endPUID",
    "migrationPathwayRoleName",
    "migrationPathwayRoleId"
})
@XmlRootElement(name = "PUIDPair")
public class PUIDPair {

    // None of these fields carries @XmlElement, so all four are optional when binding. A null
    // value is simply left out on output, although the schema fragment shows each element once.
    protected String startPUID;
    protected String endPUID;
    protected String migrationPathwayRoleName;
    // Integer rather than int, so an absent element reads back as null. Unboxing the getter's
    // result into an int then throws NullPointerException.
    protected Integer migrationPathwayRoleId;

    /**
     * Gets the value of the startPUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartPUID() {
        // startPUID and endPUID are plain strings. Nothing here checks their format or that the
        // two differ.
        return startPUID;
    }

    /**
     * Sets the value of the startPUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartPUID(String value) {
        this.startPUID = value;
    }

    /**
     * Gets the value of the endPUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndPUID() {
        return endPUID;
    }

    /**
     * Sets the value of the endPUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndPUID(String value) {
        this.endPUID = value;
    }

    /**
     * Gets the value of the migrationPathwayRoleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMigrationPathwayRoleName() {
        return migrationPathwayRoleName;
    }

    /**
     * Sets the value of the migrationPathwayRoleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMigrationPathwayRoleName(String value) {
        this.migrationPathwayRoleName = value;
    }

    /**
     * Gets the value of the migrationPathwayRoleId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMigrationPathwayRoleId() {
        return migrationPathwayRoleId;
    }

    /**
     * Sets the value of the migrationPathwayRoleId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMigrationPathwayRoleId(Integer value) {
        this.migrationPathwayRoleId = value;
    }

}
