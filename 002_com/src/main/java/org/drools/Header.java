
package org.drools;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type</p>.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice maxOccurs="unbounded" minOccurs="0"&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}imports"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}functionImports"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}globals"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}variables"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}swimlanes"/&gt;
 *         &lt;element ref="{http://drools.org/drools-5.0/process}exceptionHandlers"/&gt;
 *       &lt;/choice&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "importsOrFunctionImportsOrGlobals"
})
@XmlRootElement(name = "header")
public class Header {

    @XmlElements({
        @XmlElement(name = "imports", type = Imports.class),
        @XmlElement(name = "functionImports", type = FunctionImports.class),
        @XmlElement(name = "globals", type = Globals.class),
        @XmlElement(name = "variables", type = Variables.class),
        @XmlElement(name = "swimlanes", type = Swimlanes.class),
        @XmlElement(name = "exceptionHandlers", type = ExceptionHandlers.class)
    })
    protected List<Object> importsOrFunctionImportsOrGlobals;

    /**
     * Gets the value of the importsOrFunctionImportsOrGlobals property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the importsOrFunctionImportsOrGlobals property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getImportsOrFunctionImportsOrGlobals().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExceptionHandlers }
     * {@link FunctionImports }
     * {@link Globals }
     * {@link Imports }
     * {@link Swimlanes }
     * {@link Variables }
     * </p>
     * 
     * 
     * @return
     *     The value of the importsOrFunctionImportsOrGlobals property.
     */
    public List<Object> getImportsOrFunctionImportsOrGlobals() {
        if (importsOrFunctionImportsOrGlobals == null) {
            importsOrFunctionImportsOrGlobals = new ArrayList<Object>();
        }
        return this.importsOrFunctionImportsOrGlobals;
    }

}
