/*
 * JAXB registry that hands out new, empty ToolList, Tool and PUID objects when the binding context
 * builds this package's XML types.
 */
package uk.gov.bravezo.pronom.red;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public ToolList createToolList() {
        return new ToolList();
    }

    public PUID createPUID() {
        return new PUID();
    }

    public Tool createTool() {
        return new Tool();
    }

}
