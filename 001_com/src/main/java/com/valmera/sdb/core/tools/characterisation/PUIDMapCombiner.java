/*
 * Inverts two PUID maps into a map from each digital object to the IDs of every tool whose PUID
 * list shares at least one PUID with the object. For example, tools {1:[p1], 2:[p1,p2]} and object
 * X:[p2] give X to {2}.
 */
package com.valmera.sdb.core.tools.characterisation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PUIDMapCombiner {

    public Map<String, Set<Integer>> combine(Map<Integer, List<String>> wrappersAndPUIDS, Map<String, List<String>> objectsandPUIDs) {
        Map<String, Set<Integer>> objectsToWrapperToolIDs = new HashMap<String, Set<Integer>>();
        Set<Integer> wrappers = wrappersAndPUIDS.keySet();
        Set<String> digitalObjectSet = objectsandPUIDs.keySet();
        for (String digitalObject : digitalObjectSet) {
            // Using a set means a tool matched through several of the object's PUIDs is recorded
            // once. An object matching no tool still gets an entry, with an empty set.
            Set<Integer> currentWrappers = new HashSet<Integer>();
            List<String> puidList = objectsandPUIDs.get(digitalObject);
            for (String puid : puidList) {
                for (Integer wrapperToolID : wrappers) {
                    // The lookup cannot miss, because wrapperToolID comes from this map's own key
                    // set.
                    if (wrappersAndPUIDS.get(wrapperToolID).contains(puid)) {
                        currentWrappers.add(wrapperToolID);
                    }
                }
            }
            objectsToWrapperToolIDs.put(digitalObject, currentWrappers);
        }
        return objectsToWrapperToolIDs;
    }
}
