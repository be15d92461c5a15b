/*
 * Wraps a TypeManifestation so callers can read its reference and attach files to it. Both
 * operations act directly on the wrapped entity.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;

class ManifestationReferenceImpl implements XIPDocumentBuilder.ManifestationReference {
    private final TypeManifestation manifestation;

    ManifestationReferenceImpl(TypeManifestation manifestation) {
        this.manifestation = manifestation;
    }

    @Override
    public String getManifestationRef() {
        return manifestation.getManifestationRef();
    }

    @Override
    public void addManifestationFile(TypeManifestationFile manifestationFile) {
        // Adds the file to the list returned by getManifestationFile and returns nothing, so the
        // wrapped manifestation itself is changed.
        manifestation.getManifestationFile().add(manifestationFile);
    }
}
