package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.ArbitraryContents;
import com.valmera.sdb.core.xip.TypeAggregations;
import com.valmera.sdb.core.xip.TypeCollections;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeDeliverableUnits;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.TypeIngestedFileSets;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;
import com.valmera.sdb.core.xip.TypeRelatedDeliverableUnit;
import com.valmera.sdb.core.xip.XIP;
import com.valmera.sdb.core.xip.builder.components.BuilderContext;

import java.util.Iterator;

/**
 * Consumes the xsd elements to create the xip objects
 * 
 * 
 * 
 */
public interface XIPDocumentBuilder extends SchemaObjectBuilder {

    /**
     * Reference to the xip
     * 
     * 
     * 
     */
    interface XIPReference {

        /**
         * Gives access to the document built so far and its sections.
         */
        XIP getXIP();

        /**
         * Iterates the deliverable units currently held in the document.
         */
        Iterator<TypeDeliverableUnit> getDeliverableUnits();

		Iterator<TypeRelatedDeliverableUnit> getRelatedDeliverableUnits();

        Iterator<TypeManifestation> getManifestations();

        /**
         * Get the populated deliverable units element
         */
        TypeDeliverableUnits getTypeDeliverableUnits();

        TypeCollections getCollections();

        TypeIngestedFileSets getTypeIngestedFileSets();

        TypeAggregations getAggregations();

        ArbitraryContents getControls();

        TypeFiles getFiles();

    }

    /**
     * Reference to the manifestation
     * 
     * 
     * 
     */
    public interface ManifestationReference extends BuilderContext {

        /**
         * Get the reference
         */
        String getManifestationRef();

        /**
         * Attach a file
         */
        void addManifestationFile(TypeManifestationFile mf);

    }

    /**
     * Reference to a file
     * 
     * 
     * 
     */
    interface ManifestationFileReference {

        /**
         * Get the reference
         */
        String getFileRef();

    }

    /**
     * Reference to the collection
     * 
     * 
     * 
     */
    interface CollectionReference {

        /**
         * Get the reference
         */
        String getCollectionRef();

    }

    /**
     * Reference to the accumulation
     * 
     * 
     * 
     */
    interface AccumulationReference {

        /**
         * Get the reference
         */
        String getAccumulationRef();

    }

    /**
     * Reference to the accession. It also carries the ingested file set reference, so callers can
     * reach both from one creation.
     */
    interface AccessionReference {

        /**
         * Get the reference
         */
        String getAccessionRef();

        /**
         * Get the reference for the ingested file set
         */
        String getIngestedFileSetRef();
    }

    /**
     * Reference to an ingested file set on its own, without an accession.
     */
    interface IngestedFileSetReference {
        String getIngestedFileSetRef();
    }

    /**
     * Reference to a deliverable unit
     * 
     * 
     * 
     */
    interface DeliverableUnitReference {

        /**
         * Get the reference
         */
        String getDeliverableUnitRef();

    }

    /**
     * Get the XIPReference
     */
    XIPReference getXIPReference();

}
