/*
 * Binds a "variable" element that has a required name attribute and an ordered mix of type and
 * value children.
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
@XmlRootElement(name = "variable")
public class Variable {

    // The element name decides whether each entry becomes a Type or a Value when reading, and the
    // entry's class chooses the element name when writing.
    @XmlElements({
        @XmlElement(name = "type", type = Type.class),
        @XmlElement(name = "value", type = Value.class)
    })
    protected List<Object> typeOrValue;
    
    // Marked required in the bound schema; setName still accepts null.
    @XmlAttribute(required = true)
    protected String name;

    // Returns the live list, keeping document order, and creates it on first call.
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
