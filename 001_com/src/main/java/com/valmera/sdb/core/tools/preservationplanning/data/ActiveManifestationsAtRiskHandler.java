/*
 * Streams the active Manifestation nodes of an XIP file and records which of their component files
 * appear in a given set of at-risk file references. processNode must run over the whole file
 * before getTransformations is called, because it fills the maps that call reads.
 * getTransformations then builds one NEW TransformationUnit for each manifestation and component
 * with at-risk files. It attaches the at-risk formats found for each file's PUIDs through the
 * XIPFileFormat lookup and the FormatsAtRisk list.
 */
package com.valmera.sdb.core.tools.preservationplanning.data;

import com.valmera.sdb.core.tools.preservationplanning.common.ErrorCodes;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.FormatsAtRisk;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPFileFormat;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeFilesAtRisk;
import com.valmera.sdb.core.xip.TypeFormat;
import com.valmera.sdb.core.xip.TypeFormatsAtRisk;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.TypeTransformationUnit;
import com.valmera.sdb.core.xip.TypeTransformations;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActiveManifestationsAtRiskHandler implements
        StaxXIPHandler<TypeManifestation> {
    protected Log log = LogFactory.getLog(getClass());
    private Set<String> filesAtRisk;
    private XIPFileFormat fileFormat;
    /**
     * Maps manifestation ref to component manifestation ref to at-risk file refs. The sorted maps
     * and sets give a stable output order, and the set drops repeated file refs.
     */
    private Map<String, Map<String, TreeSet<String>>> manifestationsComponentsAtRisk;
    private Map<String, String> manifestationDURef = null;
    private ErrorWriter errorWriter;
    /**
     * Maps each active manifestation ref to its ManifestationRelRef. Its keys also detect
     * duplicate manifestation refs.
     */
    private Map<String, Long> manifestationDetails;

    public ActiveManifestationsAtRiskHandler(Set<String> filesAtRisk, XIPFileFormat fileFormat,
                                             ErrorWriter errorWriter) {
        this.fileFormat = fileFormat;
        this.filesAtRisk = filesAtRisk;
        // Tree maps are used so the order of the maps preserved
        manifestationsComponentsAtRisk = new TreeMap<String, Map<String, TreeSet<String>>>();
        manifestationDURef = new TreeMap<String, String>();
        this.errorWriter = errorWriter;
        manifestationDetails = new HashMap<String, Long>();
    }

    @Override
    public Class<TypeManifestation> getBaseClass() {
        return TypeManifestation.class;
    }

    @Override
    public String getNodePath() {
        return "XIP/DeliverableUnits/Manifestation";
    }

    @Override
    public TypeManifestation processNode(TypeManifestation manifestation) throws Exception {
        // Inactive manifestations are passed through untouched and are not recorded.
        if (manifestation.isActive()) {
            // A repeated manifestation ref is reported, and parsing ends with ParseEndException
            // before anything for it is stored.
            if (manifestationDetails.containsKey(manifestation.getManifestationRef())) {
                errorWriter.error(ErrorCodes.SDB_AMRH_02.name(), "Duplicate manifestation found", "");
                throw new ParseEndException("Duplicate manifestation found");
            }
            manifestationDetails.put(manifestation.getManifestationRef(), manifestation.getManifestationRelRef());
            String manifestationRef = manifestation.getManifestationRef();
            manifestationDURef.put(manifestationRef, manifestation.getDeliverableUnitRef());
            for (TypeComponentManifestation componentManifestation : manifestation
                    .getComponentManifestation()) {
                for (String fileRef : componentManifestation.getFileRef()) {
                    // Only files in the at-risk set are stored. A file that appears under several
                    // components is recorded under each of them.
                    if (filesAtRisk.contains(fileRef)) {
                        setFileAtRisk(manifestation.getManifestationRef(), componentManifestation
                                .getComponentManifestationRef(), fileRef);
                    }
                }
            }
        }
        return manifestation;
    }

    public TypeTransformations getTransformations(FormatsAtRisk formatsAtRisk) throws Exception {
        TypeTransformations transformations = new TypeTransformations();
        Collection<Long> relrefs = manifestationDetails.values();
        // When no active manifestations were seen, this reports it and returns an empty
        // Transformations rather than failing.
        if (relrefs.size() == 0) {
            errorWriter.error(ErrorCodes.SDB_AMRH_01.name(), "There are no manifestations in this xip file", "");
            return transformations;
        }
        // Every active manifestation must share one ManifestationRelRef. With values 3, 3 and 4,
        // the loop meets a value unlike the first and throws an Exception with an empty message.
        for (Long relref : manifestationDetails.values()) {
            if (!relref.equals(relrefs.toArray()[0])) {
                log.error(relref + " -> " + relrefs.toArray()[0]);
                throw new Exception("");
            }
        }
        // Manifestations and components come out in sorted ref order. Components without at-risk
        // files never got an entry, so they yield no unit.
        for (Map.Entry<String, Map<String, TreeSet<String>>> entry : manifestationsComponentsAtRisk
                .entrySet()) {
            String manifestationRef = entry.getKey();
            Map<String, TreeSet<String>> componentList = entry.getValue();
            for (Map.Entry<String, TreeSet<String>> componentEntry : componentList.entrySet()) {
                String manifestationComponentRef = componentEntry.getKey();
                TypeTransformationUnit transformation = new TypeTransformationUnit();
                transformation.setStatus(TypeStatus.NEW);
                TypeFormatsAtRisk formatsAtRiskForComponent = new TypeFormatsAtRisk();
                transformation.setSourceComponentManifestationRef(manifestationComponentRef);
                transformation.setSourceManifestationRef(manifestationRef);
                // Each call creates a fresh random UUID, so the same input gives different unit
                // refs on each run.
                transformation.setTransformationUnitRef(UUID.randomUUID().toString());
                transformation.setFormatsAtRisk(formatsAtRiskForComponent);
                transformation.setFilesAtRisk(new TypeFilesAtRisk());
                transformations.getTransformationUnit().add(transformation);

                // Each at-risk file is listed even when no at-risk format matches its PUIDs. In
                // that case only a log entry marks the gap, and the unit's format list may stay
                // empty.
                for (String fileRef : componentList.get(manifestationComponentRef)) {
                    transformation.getFilesAtRisk().getFileRef().add(fileRef);
                    List<String> puids = fileFormat.getPuidByRef(fileRef);
                    TypeFormat formatAtRisk = formatsAtRisk.getFormatAtRisk(puids);
                    if (formatAtRisk != null) {
                        // The pathway type is set only when a matching format is found, so a unit
                        // with no matching file gets no pathway type from here.
                        formatsAtRiskForComponent.setMigrationPathwayType(formatsAtRisk
                                .getMigrationPathwayType());
                        formatsAtRiskForComponent.getFormat().add(formatAtRisk);
                    } else {
                        log.error("File at risk does not have a format that is at risk: "
                                + "FileRef = " + fileRef + " format PUID = " + puids.toString());
                    }
                }
            }
        }
        return transformations;
    }

    /**
     * Adds a file ref under its manifestation and component, creating the inner map and set on
     * first use.
     */
    private void setFileAtRisk(String manifestationRef, String componentManifestationRef,
                               String fileRef) {
        Map<String, TreeSet<String>> componentList;
        if (manifestationsComponentsAtRisk.containsKey(manifestationRef)) {
            componentList = manifestationsComponentsAtRisk.get(manifestationRef);
        } else {
            // Tree maps are used so the order of the maps preserved
            componentList = new TreeMap<String, TreeSet<String>>();
            manifestationsComponentsAtRisk.put(manifestationRef, componentList);
        }
        TreeSet<String> fileRefList;
        if (componentList.containsKey(componentManifestationRef)) {
            fileRefList = componentList.get(componentManifestationRef);
        } else {
            // Tree sets are used so the order of the maps preserved
            fileRefList = new TreeSet<String>();
            componentList.put(componentManifestationRef, fileRefList);
        }
        fileRefList.add(fileRef);
    }
}
