/*
 * Presents a TypeAccession as an AccessionReference by reading both reference values from the
 * wrapped entity on every call.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeAccession;

class AccessionReferenceImpl implements XIPDocumentBuilder.AccessionReference {
    /**
     * Only the object reference is kept, so later changes to the accession show through the
     * getters.
     */
    private final TypeAccession accession;

    AccessionReferenceImpl(TypeAccession accession) {
        this.accession = accession;
    }

    @Override
    public String getAccessionRef() {
        return accession.getAccessionRef();
    }

    @Override
    public String getIngestedFileSetRef() {
        return accession.getIngestedFileSetRef();
    }
}
