/*
 * Binds the "swimlanes" element, which holds repeated swimlane children in a list that is created
 * lazily.
 */
package org.drools;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "swimlane"
})
@XmlRootElement(name = "swimlanes")
public class Swimlanes {

    // Stays null until unmarshalling fills it or getSwimlane creates it.
    protected List<Swimlane> swimlane;

    // Returns the live list on which callers add entries directly.
    public List<Swimlane> getSwimlane() {
        if (swimlane == null) {
            swimlane = new ArrayList<Swimlane>();
        }
        return this.swimlane;
    }

}
