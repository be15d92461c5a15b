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
 *         &lt;element name="completedWithoutErros" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="errorMessage" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "completedWithoutErros",
    "errorMessage"
})
@XmlRootElement(name = "UpdateComplete")
public class UpdateComplete {

    // The element name is the field name completedWithoutErros as spelled, so renaming the field
    // changes the XML element and stops matching documents that use the current name. As a
    // primitive boolean it reads back as false when the element is missing.
    protected boolean completedWithoutErros;
    // required does not force a value: a null errorMessage is omitted on output.
    @XmlElement(required = true)
    protected String errorMessage;

    /**
     * Gets the value of the completedWithoutErros property.
     * 
     */
    public boolean isCompletedWithoutErros() {
        return completedWithoutErros;
    }

    /**
     * Sets the value of the completedWithoutErros property.
     * 
     */
    public void setCompletedWithoutErros(boolean value) {
        this.completedWithoutErros = value;
    }

    /**
     * Gets the value of the errorMessage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the value of the errorMessage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

}
