/*
 * Finds one deliverable unit among the parsed DeliverableUnit elements. Call setDeliverableUnitRef
 * before parsing. processNode then compares each element's ref with it, ignoring case, and keeps
 * the match for getDeliverableUnit. Every element is returned unchanged.
 */
package com.valmera.sdb.core.tools.preservationplanning.xiphandlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;

public class ExtractDUHandler implements StaxXIPHandler<TypeDeliverableUnit> {

    private TypeDeliverableUnit deliverableUnit;
    private String deliverableUnitRef;

    public Class<TypeDeliverableUnit> getBaseClass() {
        return TypeDeliverableUnit.class;
    }

    public String getNodePath() {
        return "XIP/DeliverableUnits/DeliverableUnit";
    }

    public TypeDeliverableUnit processNode(TypeDeliverableUnit element) throws Exception {
        // When several elements match, the last one processed is kept. If no ref has been set,
        // nothing matches, but an element whose own ref is null throws NullPointerException.
        if (element.getDeliverableUnitRef().equalsIgnoreCase(deliverableUnitRef)) {
            deliverableUnit = element;
        }
        return element;
    }

    public void setDeliverableUnitRef(String deliverableUnitRef) {
        this.deliverableUnitRef = deliverableUnitRef;
    }

    public TypeDeliverableUnit getDeliverableUnit() {
        return deliverableUnit;
    }
}
