/*
 * Binds the "onExit" XML element, whose child action elements are kept in a list that is created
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
    "action"
})
@XmlRootElement(name = "onExit")
public class OnExit {

    // JAXB fills this field directly because access is by field; it stays null until unmarshalling
    // or getAction creates it.
    protected List<Action> action;

    // Returns the live list, not a copy, so callers add or remove actions on it directly; no
    // setter exists.
    public List<Action> getAction() {
        if (action == null) {
            action = new ArrayList<Action>();
        }
        return this.action;
    }

}
