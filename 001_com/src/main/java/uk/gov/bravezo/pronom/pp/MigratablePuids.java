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
 *         &lt;element name="Puid" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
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
    "puid"
})
@XmlRootElement(name = "MigratablePuids")
public class MigratablePuids {

    // Each entry becomes one Puid element, with order and duplicates kept as in the list. The
    // schema allows none, so an empty list yields an empty MigratablePuids element.
    @XmlElement(name = "Puid")
    protected List<String> puid;

    /**
     * Gets the value of the puid property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the puid property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPuid().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getPuid() {
        // Lazily created so callers can add entries directly. The getter never returns null.
        if (puid == null) {
            puid = new ArrayList<String>();
        }
        return this.puid;
    }

}
