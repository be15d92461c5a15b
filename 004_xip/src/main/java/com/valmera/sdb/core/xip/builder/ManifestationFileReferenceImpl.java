/*
 * Wraps a TypeManifestationFile so callers receive its file reference, read from the wrapped
 * entity on every call instead of copied.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeManifestationFile;

class ManifestationFileReferenceImpl implements XIPDocumentBuilder.ManifestationFileReference {
    private final TypeManifestationFile manifestationFile;

    ManifestationFileReferenceImpl(TypeManifestationFile manifestationFile) {
        this.manifestationFile = manifestationFile;
    }

    @Override
    public String getFileRef() {
        return manifestationFile.getFileRef();
    }
}
