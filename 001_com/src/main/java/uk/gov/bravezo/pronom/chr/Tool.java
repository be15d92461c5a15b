package uk.gov.bravezo.pronom.chr;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Tool complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Tool">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="className" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="toolName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="toolTypeID" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="toolID" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="toolPriority" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Tool", propOrder = {
    "className",
    "toolName",
    "toolTypeID",
    "toolID",
    "toolPriority"
})
public class Tool {

    // Tool has no XmlRootElement, so it is marshalled only inside a containing element such as
    // ToolList, or wrapped in a JAXBElement.
    @XmlElement(required = true)
    protected String className;
    @XmlElement(required = true)
    protected String toolName;
    // The three optional elements are primitive int. An absent element reads as 0, and a value is
    // always written on marshalling, so 0 and absence cannot be told apart.
    protected int toolTypeID;
    protected int toolID;
    protected int toolPriority;

    /**
     * Gets the value of the className property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets the value of the toolName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToolName() {
        return toolName;
    }

    /**
     * Sets the value of the toolName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToolName(String value) {
        this.toolName = value;
    }

    /**
     * Gets the value of the toolTypeID property.
     * 
     */
    public int getToolTypeID() {
        return toolTypeID;
    }

    /**
     * Sets the value of the toolTypeID property.
     * 
     */
    public void setToolTypeID(int value) {
        this.toolTypeID = value;
    }

    /**
     * Gets the value of the toolID property.
     * 
     */
    public int getToolID() {
        return toolID;
    }

    /**
     * Sets the value of the toolID property.
     * 
     */
    public void setToolID(int value) {
        this.toolID = value;
    }

    /**
     * Gets the value of the toolPriority property.
     * 
     */
    public int getToolPriority() {
        return toolPriority;
    }

    /**
     * Sets the value of the toolPriority property.
     * 
     */
    public void setToolPriority(int value) {
        this.toolPriority = value;
    }

}
