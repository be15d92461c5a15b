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
 *         &lt;element ref="{http://pp.pronom.bravezo.gov.uk}ComponentTool" maxOccurs="unbounded"/>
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
    "componentTool"
})
@XmlRootElement(name = "ComponentToolList")
public class ComponentToolList {

    // Each list entry is written as one repeated ComponentTool element in the package namespace,
    // in list order. A null or empty list writes none.
    @XmlElement(name = "ComponentTool")
    protected List<ComponentTool> componentTool;

    /**
     * Gets the value of the componentTool property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the componentTool property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponentTool().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ComponentTool }
     * 
     * 
     */
    public List<ComponentTool> getComponentTool() {
        // Lazy creation means this getter never returns null. There is no setter, so callers fill
        // this object by adding to the returned list, which is the stored one and is what gets
        // marshalled.
        if (componentTool == null) {
            componentTool = new ArrayList<ComponentTool>();
        }
        return this.componentTool;
    }

}
