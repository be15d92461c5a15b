/*
 * Binds the "out-ports" XML element, which holds a repeated sequence of "out-port" children in a
 * list that is created lazily.
 */
package org.drools;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "outPort"
})
@XmlRootElement(name = "out-ports")
public class OutPorts {

    // The hyphenated XML name differs from the field name, so it has to be given here explicitly.
    @XmlElement(name = "out-port")
    protected List<OutPort> outPort;

    // Returns the live list on which callers add ports directly.
    public List<OutPort> getOutPort() {
        if (outPort == null) {
            outPort = new ArrayList<OutPort>();
        }
        return this.outPort;
    }

}
