/*
 * Binds the "triggers" element, which holds repeated trigger children in a list that is created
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
    "trigger"
})
@XmlRootElement(name = "triggers")
public class Triggers {

    // Stays null until unmarshalling fills it or getTrigger creates it.
    protected List<Trigger> trigger;

    // Returns the live list on which callers add triggers directly.
    public List<Trigger> getTrigger() {
        if (trigger == null) {
            trigger = new ArrayList<Trigger>();
        }
        return this.trigger;
    }

}
