package uk.gov.bravezo.pronom.chr;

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
 *         &lt;element ref="{http://chr.pronom.bravezo.gov.uk}SchemaNamespace"/>
 *         &lt;element ref="{http://chr.pronom.bravezo.gov.uk}SchemaLocation"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "schemaNamespace",
    "schemaLocation"
})
@XmlRootElement(name = "getSchema")
public class GetSchema {

    // The XML names are capitalised, SchemaNamespace and SchemaLocation, while the fields are not.
    // Renaming a field leaves the XML unchanged, but changing name here does not.
    @XmlElement(name = "SchemaNamespace", required = true)
    protected String schemaNamespace;
    // Written after SchemaNamespace, as propOrder fixes the sequence.
    @XmlElement(name = "SchemaLocation", required = true)
    protected String schemaLocation;

    /**
     * Gets the value of the schemaNamespace property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSchemaNamespace() {
        return schemaNamespace;
    }

    /**
     * Sets the value of the schemaNamespace property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSchemaNamespace(String value) {
        this.schemaNamespace = value;
    }

    /**
     * Gets the value of the schemaLocation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSchemaLocation() {
        return schemaLocation;
    }

    /**
     * Sets the value of the schemaLocation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSchemaLocation(String value) {
        this.schemaLocation = value;
    }

}
