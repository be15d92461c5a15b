/*
 * Holds one tool entry as a JAXB bean: fields are read and written directly, and the XML elements
 * appear in the listed order; ToolList gathers these entries.
 */
package uk.gov.bravezo.pronom.red;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Tool", propOrder = {
    "className",
    "toolName",
    "toolTypeID",
    "toolID",
    "toolPriority"
})
public class Tool {

    // className and toolName are required elements in the schema; the fields stay null until they
    // are set or unmarshalled.
    @XmlElement(required = true)
    protected String className;
    @XmlElement(required = true)
    protected String toolName;
    // These are primitive ints, so an element missing from the XML leaves the value at 0, not
    // null.
    protected int toolTypeID;
    protected int toolID;
    protected int toolPriority;

    public String getClassName() {
        return className;
    }

    public void setClassName(String value) {
        this.className = value;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String value) {
        this.toolName = value;
    }

    public int getToolTypeID() {
        return toolTypeID;
    }

    public void setToolTypeID(int value) {
        this.toolTypeID = value;
    }

    public int getToolID() {
        return toolID;
    }

    public void setToolID(int value) {
        this.toolID = value;
    }

    public int getToolPriority() {
        return toolPriority;
    }

    public void setToolPriority(int value) {
        this.toolPriority = value;
    }

}
