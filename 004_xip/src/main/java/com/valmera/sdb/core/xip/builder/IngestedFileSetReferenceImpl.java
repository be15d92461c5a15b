/*
 * Presents a TypeIngestedFileSet as an IngestedFileSetReference. The ingested file set reference
 * is looked up on the wrapped entity at every call.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeIngestedFileSet;

class IngestedFileSetReferenceImpl implements XIPDocumentBuilder.IngestedFileSetReference {
    private final TypeIngestedFileSet ingestedFileSet;

    IngestedFileSetReferenceImpl(TypeIngestedFileSet ingestedFileSet) {
        this.ingestedFileSet = ingestedFileSet;
    }

    @Override
    public String getIngestedFileSetRef() {
        return ingestedFileSet.getIngestedFileSetRef();
    }
}
