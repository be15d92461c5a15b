package com.valmera.sdb.core.storage.instance;

import java.util.Map;

/**
 * Represents the relationships between deliverable units and manifestations in
 * an XIP. Maps refs onto top level DUs. Maps position numbers onto
 * manifestation references in each top level DU hierarchy.
 * 
 * 
 */
public class ManifestationHierarchy {

	/**
	 * Map onto the ids of the DUs that are at the top of their hierarchy.
	 */
	private Map<String, String> topLevelDeliverableUnitRefMap;

	/**
	 * Position number keyed map of the top level manifestations in each top
	 * level deliverable unit hierarchy.
	 */
	private Map<String, Map<Long, String>> topLevelManifestationRefMap;

	/**
	 * The maps are kept as passed, not copied, so later changes made by the caller show here.
	 */
	public ManifestationHierarchy(Map<String, String> topLevelDeliverableUnitRefMap,
			Map<String, Map<Long, String>> topLevelManifestationRefMap) {
		this.topLevelDeliverableUnitRefMap = topLevelDeliverableUnitRefMap;
		this.topLevelManifestationRefMap = topLevelManifestationRefMap;
	}

	/**
	 * Returns null for a DU ref that is not in the map.
	 */
	public String getTopLevelDeliverableUnitRef(String deliverableUnitRef) {
		return this.topLevelDeliverableUnitRefMap.get(deliverableUnitRef);
	}

	/**
	 * Two lookups are made: the DU ref gives its top level DU, then the position selects an entry
	 * in that DU's map. Null comes back if either lookup misses.
	 */
	public String getTopLevelManifestationRefForManifestation(String deliverableUnitRef, long position) {
		final String topLevelDeliverableUnitRef = this.topLevelDeliverableUnitRefMap.get(deliverableUnitRef);
		if (topLevelDeliverableUnitRef == null) {
			return null;
		}
		final Map<Long, String> manifestationRefMap = this.topLevelManifestationRefMap.get(topLevelDeliverableUnitRef);
		if (manifestationRefMap == null) {
			return null;
		} else {
			return manifestationRefMap.get(position);
		}
	}
}
