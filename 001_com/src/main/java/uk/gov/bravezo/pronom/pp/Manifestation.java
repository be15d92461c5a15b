package uk.gov.bravezo.pronom.pp;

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
 *         &lt;element ref="{http://pp.pronom.bravezo.gov.uk}ManifestationName"/>
 *         &lt;element ref="{http://pp.pronom.bravezo.gov.uk}FormatPUID" maxOccurs="unbounded"/>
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
    "manifestationName",
    "formatPUID"
})
@XmlRootElement(name = "Manifestation")
public class Manifestation {

    // These names are the global ManifestationName and FormatPUID elements also declared in
    // ObjectFactory, both in the package namespace. Renaming one side without the other makes the
    // output stop matching the schema's element refs.
    @XmlElement(name = "ManifestationName", required = true)
    protected String manifestationName;
    // The schema requires at least one FormatPUID, but an empty list marshals with none. Values
    // are plain strings written in list order, and duplicates are kept.
    @XmlElement(name = "FormatPUID")
    protected List<String> formatPUID;

    /**
     * Gets the value of the manifestationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getManifestationName() {
        return manifestationName;
    }

    /**
     * Sets the value of the manifestationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setManifestationName(String value) {
        this.manifestationName = value;
    }

    /**
     * Gets the value of the formatPUID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the formatPUID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFormatPUID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getFormatPUID() {
        // Never returns null, and edits to the returned list are edits to this object.
        if (formatPUID == null) {
            formatPUID = new ArrayList<String>();
        }
        return this.formatPUID;
    }

}
