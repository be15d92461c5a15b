/*
 * Binds a "parameter" element that has an optional name attribute and a mixed, ordered run of
 * value and type children.
 */
package org.drools;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "typeOrValue"
})
@XmlRootElement(name = "parameter")
public class Parameter {

    // The element name decides which class each entry gets on unmarshalling, and the entry's class
    // decides the element name on marshalling, so entries should be Value or Type instances.
    @XmlElements({
        @XmlElement(name = "value", type = Value.class),
        @XmlElement(name = "type", type = Type.class)
    })
    protected List<Object> typeOrValue;
    
    // Not marked required, so this may be null after reading.
    @XmlAttribute
    protected String name;

    // Returns the live list, keeping document order of the mixed children, and creates it on first
    // call.
    public List<Object> getTypeOrValue() {
        if (typeOrValue == null) {
            typeOrValue = new ArrayList<Object>();
        }
        return this.typeOrValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
