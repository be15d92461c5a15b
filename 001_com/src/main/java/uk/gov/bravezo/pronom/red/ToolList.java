/*
 * Root ToolList element that wraps repeated Tool elements; callers read and add entries through
 * the list that getTool returns.
 */
package uk.gov.bravezo.pronom.red;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tool"
})
@XmlRootElement(name = "ToolList")
public class ToolList {

    @XmlElement(name = "Tool")
    protected List<Tool> tool;

    // Creates the list on the first call, so this never returns null; there is no setter, so the
    // caller edits the returned list directly.
    public List<Tool> getTool() {
        if (tool == null) {
            tool = new ArrayList<Tool>();
        }
        return this.tool;
    }

}
