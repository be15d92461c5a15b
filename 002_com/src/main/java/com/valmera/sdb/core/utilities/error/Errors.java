package com.valmera.sdb.core.utilities.error;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This type is used to contain a list of errors.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
{ "error" })
@XmlRootElement(name = "errors")
public class Errors {

    /**
     * List to store multiple XIP errors
     */
    protected List<ErrorType> error;

    /**
     * Gets the value of the error property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the error property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getError().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ErrorType }
     * 
     * 
     */
    public List<ErrorType> getError() {
        // Created on first access so the getter never returns null; the same list is returned each
        // time, and callers add or remove errors through it, which is why there is no setter.
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return error;
    }

}
