/*
 * Groups migration pathways by the PUID of their original format, but only for the PUIDs given to
 * the constructor. Each matching pathway is appended to that PUID's list in the order processed,
 * and pathways for other PUIDs are skipped. getPathwaysByPUID returns the whole sorted map.
 */
package com.valmera.sdb.core.tools.preservationplanning.xiphandlers;

import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeMigrationPathway;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ExtractPathwayInfoHandler implements StaxXIPHandler<TypeMigrationPathway> {

    private TreeMap<String, List<TypeMigrationPathway>> pathwaysByPUID = new TreeMap<String, List<TypeMigrationPathway>>();

    /**
     * An empty list is put in for each PUID up front. This makes containsKey the filter and lets
     * lists be added to directly. An empty set collects nothing.
     */
    public ExtractPathwayInfoHandler(Set<String> puidsAtRisk) {
        for (String puid : puidsAtRisk) {
            LinkedList<TypeMigrationPathway> pathwayList = new LinkedList<TypeMigrationPathway>();
            pathwaysByPUID.put(puid, pathwayList);
        }
    }

    public Class<TypeMigrationPathway> getBaseClass() {
        return TypeMigrationPathway.class;
    }

    public String getNodePath() {
        return "XIP/MigrationPathways/MigrationPathway";
    }

    public TypeMigrationPathway processNode(TypeMigrationPathway pathway) throws ParseEndException, Exception {
        // Throws NullPointerException if a pathway has no OriginalFormat or FormatInfo.
        String originalFormatPUID = pathway.getOriginalFormat().getFormatInfo().getFormatPUID();
        if (pathwaysByPUID.containsKey(originalFormatPUID)) {
            pathwaysByPUID.get(originalFormatPUID).add(pathway);
        }
        return pathway;
    }

    /**
     * PUIDs for which no pathway was found still map to an empty list.
     */
    public TreeMap<String, List<TypeMigrationPathway>> getPathwaysByPUID() {
        return pathwaysByPUID;
    }
}
