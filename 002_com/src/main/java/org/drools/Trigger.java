/*
 * Binds a "trigger" element that has a required type attribute and an ordered mix of eventFilters,
 * mapping and constraint children.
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
    "constraintOrEventFiltersOrMapping"
})
@XmlRootElement(name = "trigger")
public class Trigger {

    // One list keeps the three child kinds in document order; the element name picks Constraint,
    // EventFilters or Mapping when reading, and each entry's class picks the element name when
    // writing.
    @XmlElements({
        @XmlElement(name = "eventFilters", type = EventFilters.class),
        @XmlElement(name = "mapping", type = Mapping.class),
        @XmlElement(name = "constraint", type = Constraint.class)
    })
    protected List<Object> constraintOrEventFiltersOrMapping;
    
    // Marked required in the bound schema, but setType stores any value, including null, without
    // checking.
    @XmlAttribute(required = true)
    protected String type;

    // Returns the live list, creating it on first call, so callers insert children of any of the
    // three kinds into it.
    public List<Object> getConstraintOrEventFiltersOrMapping() {
        if (constraintOrEventFiltersOrMapping == null) {
            constraintOrEventFiltersOrMapping = new ArrayList<Object>();
        }
        return this.constraintOrEventFiltersOrMapping;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
