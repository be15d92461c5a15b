package uk.gov.bravezo.pronom.chr;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for typeTool complex type: one tool's instructions for extracting a property.
 * 
 * <p>The children are kept in document order in the content list. The name and location elements
 * come as {@link JAXBElement}s of String (declared in {@link ObjectFactory}), any other child
 * element, such as type, as a DOM {@link org.w3c.dom.Element}. Text between the children is not
 * kept.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "typeTool", propOrder = {
    "content"
})
public class TypeTool {

    @XmlElementRefs({
        @XmlElementRef(name = "name", namespace = "http://chr.pronom.bravezo.gov.uk", type = JAXBElement.class),
        @XmlElementRef(name = "location", namespace = "http://chr.pronom.bravezo.gov.uk", type = JAXBElement.class)
    })
    @XmlAnyElement
    protected List<Object> content;
    @XmlAttribute
    protected BigInteger id;

    /**
     * Gets the rest of the content model.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * {@link org.w3c.dom.Element }
     * 
     * 
     */
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getId() {
        return id;
    }

}
