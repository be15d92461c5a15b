package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.XIP;
import com.valmera.sdb.core.xip.protocol.Protocol;

import java.util.List;

/**
 * Implementation of the {@link SIPBuilder} that stores information in memory.
 */
class MemorySIPBuilder extends MemoryXIPBuilder implements SIPBuilder {
    /**
     * Create a new instance of the builder. The builder contains methods that assist in forming an XIP document that
     * takes the basic role of the first dv element that is populated by the actions. The functions in this class again
     * assist in populating the xip but don't have to make any assumptions about the structure below the basic 'XIP'
     * element.
     */
    MemorySIPBuilder() {
    }

    MemorySIPBuilder(final XIP xip) {
        super(xip);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Protocol getProtocol() {
        final Protocol protocol = new Protocol();

        // Counts every file in the document, not just those under the first deliverable unit.
        protocol.setFiles(ensureFiles().getFile().size());
        final List<TypeDeliverableUnit> dv = ensureDeliverableUnits().getDeliverableUnit();
        // With no deliverable units, the catalogue name stays unset.
        if (dv.size() > 0) {
            // only record the first deliverable unit
            final TypeDeliverableUnit deliverableUnit = dv.get(0);
            protocol.setCatalogueName(deliverableUnit.getCatalogueReference());
        }
        final List<TypeIngestedFileSet> ingestedFileSets = ensureIngestedFileSets().getIngestedFileSet();
        // With no ingested file sets, both AIP fields stay unset. Otherwise the local value is the
        // first set's own ref and the global value is its accession ref.
        if (ingestedFileSets.size() > 0) {
            // only record the first ingested file set
            final TypeIngestedFileSet ingestedFileSet = ingestedFileSets.get(0);
            protocol.setLocalAIP(ingestedFileSet.getIngestedFileSetRef());
            protocol.setGlobalAIP(ingestedFileSet.getAccessionRef());
        }
        // fileSize is the inherited field's current value and is not recomputed from the files
        // counted above.
        protocol.setSize(fileSize);

        return protocol;
    }
}
