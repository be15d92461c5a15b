/*
 * Exposes the deliverable unit reference of a wrapped TypeDeliverableUnit, read on each call
 * rather than stored.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;

class DeliverableUnitReferenceImpl implements XIPDocumentBuilder.DeliverableUnitReference {
    private final TypeDeliverableUnit du;

    DeliverableUnitReferenceImpl(TypeDeliverableUnit du) {
        this.du = du;
    }

    @Override
    public String getDeliverableUnitRef() {
        return du.getDeliverableUnitRef();
    }
}
