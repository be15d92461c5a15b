/*
 * Reads one page of TransformationUnit nodes from an XIP file, counting them from one and ending
 * the parse once the page is full.
 */
package com.valmera.sdb.core.tools.preservationplanning.data;

import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

import java.util.TreeMap;

public class ExtractTransformationUnitInfoXIPHandler implements
        StaxXIPHandler<TypeTransformationUnit> {

    private TreeMap<String, TypeTransformationUnit> transformationUnits;
    private int lowerPageBound;
    private int pageSize;
    /**
     * Counts the units seen so far, with the first unit at position 1.
     */
    private int currentPosition;

    public ExtractTransformationUnitInfoXIPHandler(int lowerPageBound,
                                                   int pageSize) {
        this.transformationUnits = new TreeMap<String, TypeTransformationUnit>();
        this.lowerPageBound = lowerPageBound;
        this.pageSize = pageSize;
        this.currentPosition = 0;
    }

    @Override
    public Class<TypeTransformationUnit> getBaseClass() {
        return TypeTransformationUnit.class;
    }

    @Override
    public String getNodePath() {
        return "XIP/Transformations/TransformationUnit";
    }

    @Override
    public TypeTransformationUnit processNode(TypeTransformationUnit xipNode)
            throws ParseEndException, Exception {

        currentPosition++;
        // Positions lowerPageBound through lowerPageBound + pageSize - 1 are kept. With bounds 11
        // and 10, units 11 to 20 are stored and unit 21 ends the parse. A bound of 0 keeps only
        // pageSize - 1 units, since no unit has position 0.
        if (currentPosition >= lowerPageBound) {
            if (currentPosition >= (lowerPageBound + pageSize)) {
                // Hit the req'd number of items, so stop parsing
                throw new ParseEndException();
            } else {
                // Keyed by source component manifestation ref, so when two units share a component
                // only the later one is kept.
                transformationUnits.put(xipNode.getSourceComponentManifestationRef(), xipNode);
            }
        }
        return xipNode;
    }

    public TreeMap<String, TypeTransformationUnit> getTransformationUnits() {
        return transformationUnits;
    }
}
