/*
 * Collects the ComponentManifestation nodes of an XIP file whose refs match a given set of
 * transformation units, and assembles them into a new XIP. The supplied map is keyed by source
 * component manifestation ref, as ExtractTransformationUnitInfoXIPHandler builds it. This means
 * processNode keeps only components that one of those units transforms. After parsing, getXIP puts
 * all the supplied units under Transformations and the kept components under a single
 * Manifestation that carries the given deliverable unit ref.
 */
package com.valmera.sdb.core.tools.preservationplanning.data;

import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnits;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeTransformationUnit;
import com.valmera.sdb.core.xip.TypeTransformations;
import com.valmera.sdb.core.xip.XIP;

import java.util.TreeMap;

public class ExtractComponentInfoXIPHandler implements
        StaxXIPHandler<TypeComponentManifestation> {

    /**
     * Maps component manifestation ref to its node. A ref seen twice keeps the later node.
     */
    private TreeMap<String , TypeComponentManifestation> components;
    private final TreeMap<String, TypeTransformationUnit> transformationUnits;
    private final String duRef;

    public ExtractComponentInfoXIPHandler(TreeMap<String, TypeTransformationUnit> transformationUnits,
                                          String duRef) {
        this.transformationUnits = transformationUnits;
        this.duRef = duRef;
        this.components = new TreeMap<String, TypeComponentManifestation>();
    }

    @Override
    public Class<TypeComponentManifestation> getBaseClass() {
        return TypeComponentManifestation.class;
    }

    @Override
    public String getNodePath() {
        return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
    }

    @Override
    public TypeComponentManifestation processNode(
            TypeComponentManifestation xipNode) throws ParseEndException,
            Exception {

        // The lookup is by key, so the map must be keyed by component manifestation ref.
        if (transformationUnits.containsKey(xipNode.getComponentManifestationRef())) {
            components.put(xipNode.getComponentManifestationRef(),xipNode);
        }
        return xipNode;
    }

    public XIP getXIP() {
        XIP xip = new XIP();
        TypeTransformations transformations = new TypeTransformations();

        // Every supplied unit is included, even one whose component was never found in the file.
        for (TypeTransformationUnit  transformationUnit: transformationUnits.values()) {
            transformations.getTransformationUnit().add(transformationUnit);
        }

        xip.setTransformations(transformations);
        TypeManifestation manifestation = new TypeManifestation ();
        manifestation.setDeliverableUnitRef(duRef);
        for (TypeComponentManifestation componentManifestation : components.values()) {
            manifestation.getComponentManifestation().add(componentManifestation);
        }
        TypeDeliverableUnits deliverableUnits = new TypeDeliverableUnits();
        deliverableUnits.getManifestation().add(manifestation);
        xip.setDeliverableUnits(deliverableUnits);

        return xip;
    }
}
