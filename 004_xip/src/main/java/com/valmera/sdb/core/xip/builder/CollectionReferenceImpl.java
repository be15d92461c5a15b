/*
 * Wraps a TypeCollection so the builder can hand out its collection reference, read from the
 * entity each time.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeCollection;

class CollectionReferenceImpl implements XIPDocumentBuilder.CollectionReference {
    private final TypeCollection collection;

    CollectionReferenceImpl(TypeCollection collection) {
        this.collection = collection;
    }

    @Override
    public String getCollectionRef() {
        return collection.getCollectionRef();
    }
}
