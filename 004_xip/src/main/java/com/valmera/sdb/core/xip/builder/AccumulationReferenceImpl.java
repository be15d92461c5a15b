/*
 * Exposes the accumulation reference of a wrapped TypeAccumulation, reading it afresh on each call
 * instead of storing a copy.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeAccumulation;

class AccumulationReferenceImpl implements XIPDocumentBuilder.AccumulationReference {
    private final TypeAccumulation accumulation;

    AccumulationReferenceImpl(TypeAccumulation accumulation) {
        this.accumulation = accumulation;
    }

    @Override
    public String getAccumulationRef() {
        return accumulation.getAccumulationRef();
    }
}
