/*
 * Finds one manifestation by ref, ignoring case. Set the ref with setManifestationRef first, then
 * read the result from getManifestation. Unlike the deliverable-unit handler, it stops at the
 * first match by throwing ParseEndException.
 */
package com.valmera.sdb.core.tools.preservationplanning.xiphandlers;

import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeManifestation;

public class ExtractManifestationHandler implements StaxXIPHandler<TypeManifestation> {

    private TypeManifestation manifestation;
    private String manifestationRef;

    public Class<TypeManifestation> getBaseClass() {
        return TypeManifestation.class;
    }

    public String getNodePath() {
        return "XIP/DeliverableUnits/Manifestation";
    }

    public TypeManifestation processNode(TypeManifestation element) throws Exception {
        if (element.getManifestationRef().equalsIgnoreCase(manifestationRef)) {
            manifestation = element;
            // The match is stored before the throw, so getManifestation still returns it even
            // though processNode does not return normally.
            throw new ParseEndException();
        }
        return element;
    }

    public TypeManifestation getManifestation() {
        return manifestation;
    }

    public void setManifestationRef(String manifestationRef) {
        this.manifestationRef = manifestationRef;
    }
}
