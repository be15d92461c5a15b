package uk.gov.bravezo.pronom.pp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ComponentTool complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ComponentTool">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="className" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="toolName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="toolID" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="toolPriority" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComponentTool", propOrder = {
    "className",
    "toolName",
    "toolID",
    "toolPriority"
})
public class ComponentTool {

    // With field access JAXB reads and writes these fields directly, so the getters and setters
    // below are never called during binding. Element names come from the field names, so renaming
    // a field renames its XML element and the propOrder entry must change with it.
    @XmlElement(required = true)
    protected String className;
    // required only marks the element as mandatory in a generated schema. A null value is left out
    // when marshalling rather than rejected.
    @XmlElement(required = true)
    protected String toolName;
    // Primitive ints are always written, and read back as 0 when the element is absent, so 0
    // cannot be told apart from missing.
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
