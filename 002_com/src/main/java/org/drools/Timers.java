/*
 * Binds the "timers" element, which holds repeated timer children in a list that is created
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
    "timer"
})
@XmlRootElement(name = "timers")
public class Timers {

    // Stays null until unmarshalling fills it or getTimer creates it.
    protected List<Timer> timer;

    // Returns the live list on which callers add timers directly.
    public List<Timer> getTimer() {
        if (timer == null) {
            timer = new ArrayList<Timer>();
        }
        return this.timer;
    }

}
