package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.utilities.staxxiphandler.StaxXIPDeliverableUnitHandlerBase;
import com.valmera.sdb.core.utilities.staxxiphandler.StaxXIPManifestationHandlerBase;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds, from one XIP plus optional external data, a map from each DU ref to its top level
 * ancestor and a map from each top level DU ref to its manifestations keyed by manifestation rel
 * ref.
 */
public class XipManifestationHierarchyAnalyser {

	private File xipFile;
	private ErrorWriter errorWriter;
	private String errorCode;

	// Maps DU ref -> parent DU ref
	private Map<String, String> duParents = new HashMap<String, String>();

	// Ref of every du in the XIP.
	private Set<String> deliverableUnitRefs = new HashSet<String>();

	// The top level DUs in the XIP, plus any added from outside the XIP
	private Set<String> topLevelDeliverableUnitRefs = new HashSet<String>();

	// Extra top level DUs supplied from outside the XIP
	private Map<String, String> externalTopLevelDeliverableUnitRefMap;

	// Map DU ref -> top level ancestor DU ref
	private Map<String, String> topLevelDeliverableUnitRefMap;

	// Map DU ref -> manifestation_rel_ref -> manifestation ref - all XIP data
	private Map<String, Map<Long, String>> manifestationRefMap;

	// Map DU ref -> manifestation_rel_ref -> manifestation ref - only the data
	// for top level DUs
	private Map<String, Map<Long, String>> topLevelManifestationRefMap;

	// Extra data for top level DUs supplied from outside the XIP
	private Map<String, Map<Long, String>> externalTopLevelManifestationRefMap;

	public XipManifestationHierarchyAnalyser(File xipFile, ErrorWriter errorWriter, String errorCode) {

		this.xipFile = xipFile;
		this.errorWriter = errorWriter;
		this.errorCode = errorCode;

	}

	/**
	 * Parse an XIP file for deliverable units, their parent/child relationships
	 * between; and manifestations. Then build the top level DU and
	 * manifestation maps.
	 * 
	 * @return Returns true if the file is successfully parsed.
	 * @throws XipManifestationHierarchyException
	 */
	public boolean analyseXipAndCreateDuAndManifestationMaps() throws XipManifestationHierarchyException {

		// On a parse failure the maps are not built, so the top level map getters return null.
		if (!analyseXip()) {
			return false;
		}
		createDuAndManifestationMaps();
		return true;

	}

	/**
	 * Parse an XIP file for deliverable units, their parent/child relationships
	 * between; and manifestations.
	 * 
	 * @return Returns true if the file is successfully parsed.
	 */
	public boolean analyseXip() {

		// Create hashmap for DU ref -> Manifestation rel ref -> manifestation
		// ref
		manifestationRefMap = new HashMap<String, Map<Long, String>>();

		// Parse the deliverable units for DUs and parent DUs
		StaxXIPDeliverableUnitHandlerBase deliverableUnitHandler = new DeliverableUnitHandler();
		// The file is read twice, once per handler. Both passes add to deliverableUnitRefs, so DUs
		// known only from a manifestation still get a top level entry.
		if (!StaxXIPFileParser.parse(xipFile, deliverableUnitHandler, errorWriter, errorCode, "XIP parse error")) {
			return false;
		}

		// Parse the manifestations for manifestation rel refs and manifestation
		// refs
		StaxXIPManifestationHandlerBase manifestationHandler = new ManifestationHandler();
		if (!StaxXIPFileParser.parse(xipFile, manifestationHandler, errorWriter, errorCode, "XIP parse error")) {
			return false;
		}

		return true;
	}

	/**
	 * Call after analyseXip. makeTopLevelManifestationRefMap reads manifestationRefMap, which
	 * analyseXip creates.
	 */
	public void createDuAndManifestationMaps() throws XipManifestationHierarchyException {

		// Work from the parent-child DU relationships to find the top level DU
		// for each deliverable unit
		makeTopLevelDeliverableUnitRefMap();

		// Find the top level manifestations for each top level deliverable unit
		makeTopLevelManifestationRefMap();
	}

	/**
	 * Some refs are in existing DUs. Add links so the top level refs can be
	 * found
	 * 
	 * @param externalTopLevelDeliverableUnitRefMap
	 *            Maps new refs to top refs for existing DUs
	 */
	public void addTopLevelDeliverableUnitReferences(Map<String, String> externalTopLevelDeliverableUnitRefMap) throws XipManifestationHierarchyException {
		// The values are the real top level DUs. The keys are refs that stand in for them when the
		// hierarchy walk stops there.
		this.externalTopLevelDeliverableUnitRefMap = externalTopLevelDeliverableUnitRefMap;
		for (String ref : this.externalTopLevelDeliverableUnitRefMap.values()) {
			topLevelDeliverableUnitRefs.add(ref);
		}

		// Rebuilt so the new links take effect for every DU already read.
		makeTopLevelDeliverableUnitRefMap();
	}

	/**
	 * The top level DUs and the related manifestations may be outside the XIP
	 * 
	 * @param externalTopLevelManifestationRefMap
	 *            map of top level DU ref -> manifestation rel ref -> top level
	 *            manifestation ref
	 */
	public void addTopLevelManifestationReferences(Map<String, Map<Long, String>> externalTopLevelManifestationRefMap) {
		this.externalTopLevelManifestationRefMap = externalTopLevelManifestationRefMap;

		// Rebuilt from the XIP data and then merged with the external data. Calling it again with
		// a new map replaces the earlier external data.
		makeTopLevelManifestationRefMap();
	}

	/**
	 * @return deliverable units in this XIP that don't have parents
	 */
	public Set<String> getDeliverableUnitsWithoutParents() {

		// Only NEW or CHANGED DUs record a parent. A DU that is SAME, or that is seen only as a
		// parent ref or through a manifestation, counts as having no parent here.
		Set<String> deliverableUnitsWithoutParents = new HashSet<String>();

		for (String duRef : deliverableUnitRefs) {
			if (!duParents.containsKey(duRef)) {
				deliverableUnitsWithoutParents.add(duRef);
			}
		}

		return deliverableUnitsWithoutParents;
	}

	public Set<String> getTopLevelDeliverableUnitRefs() {
		return topLevelDeliverableUnitRefs;
	}

	public Map<String, String> getTopLevelDeliverableUnitRefMap() {
		return topLevelDeliverableUnitRefMap;
	}

	public Map<String, Map<Long, String>> getTopLevelManifestationRefMap() {
		return topLevelManifestationRefMap;
	}

	public String getTopLevelDeliverableUnitRefForDeliverableUnit(String deliverableUnitRef) {
		return topLevelDeliverableUnitRefMap.get(deliverableUnitRef);
	}

	/**
	 * Returns null if the DU is unknown, its top level DU has no manifestations, or the rel ref is
	 * absent.
	 */
	public String getTopLevelManifestationRefForManifestation(String deliverableUnitRef, long manifestationRelRef) {
		String topLevelDuRef = topLevelDeliverableUnitRefMap.get(deliverableUnitRef);
		if (topLevelDuRef == null) {
			return null;
		}

		Map<Long, String> manifestationMap = topLevelManifestationRefMap.get(topLevelDuRef);
		if (manifestationMap == null) {
			return null;
		}

		return manifestationMap.get(manifestationRelRef);
	}

	private void makeTopLevelDeliverableUnitRefMap() throws XipManifestationHierarchyException {
		topLevelDeliverableUnitRefMap = new HashMap<String, String>();

		// Example: B has parent A, C has parent B, and A has no entry or a null parent. This walk
		// maps A to A, B to A and C to A.
		for (String deliverableUnitRef : deliverableUnitRefs) {

			String topLevelDeliverableUnitRef = deliverableUnitRef;

			// Loop backward through links to find the original parent (which
			// has no parent)
			String parent = topLevelDeliverableUnitRef;
			Set<String> parents = new HashSet<String>();
			parents.add(parent);

			// A DU recorded with a null parent returns null here, just as a DU with no entry does,
			// so the walk stops.
			parent = duParents.get(topLevelDeliverableUnitRef); // first 'parent'
			while (parent != null) {

				// A valid parent hierarchy can't have the same
				// deliverableUnitRef more than once => loop
				if (parents.contains(parent)) {
					// Example: A has parent B and B has parent A. Starting from A, the walk
					// reaches B and then A, which is already in the set.
					throw new XipManifestationHierarchyException("Loop found in deliverable unit hierarchy: DU ref.: " + topLevelDeliverableUnitRef);
				}
				parents.add(parent);
				topLevelDeliverableUnitRef = parent;
				parent = duParents.get(topLevelDeliverableUnitRef);
			}

			// If the top is part of an external top level DU, use the real top
			// level DU. Not done if the top has an entry in the duParents map
			if (!duParents.containsKey(topLevelDeliverableUnitRef) && externalTopLevelDeliverableUnitRefMap != null && externalTopLevelDeliverableUnitRefMap.containsKey(topLevelDeliverableUnitRef)) {
				topLevelDeliverableUnitRef = externalTopLevelDeliverableUnitRefMap.get(topLevelDeliverableUnitRef);
			}

			// Every DU gets an entry. A DU with no parent maps to itself.
			topLevelDeliverableUnitRefMap.put(deliverableUnitRef, topLevelDeliverableUnitRef);

		}
	}

	private void makeTopLevelManifestationRefMap() {
		topLevelManifestationRefMap = new HashMap<String, Map<Long, String>>();

		// Use only the top level DUs
		for (String topLevelDeliverableUnitRef : topLevelDeliverableUnitRefs) {

			if (manifestationRefMap.containsKey(topLevelDeliverableUnitRef)) {
				// The inner map is copied, not shared, so external entries added below stay out
				// of manifestationRefMap.
				topLevelManifestationRefMap.put(topLevelDeliverableUnitRef, new HashMap<Long, String>(manifestationRefMap.get(topLevelDeliverableUnitRef)));
			}
		}

		// Add in top level manifestations that aren't part of the XIP
		if (externalTopLevelManifestationRefMap != null) {
			for (String topLevelDeliverableUnitRef : externalTopLevelManifestationRefMap.keySet()) {

				Map<Long, String> topLevelManifestationMap;
				if (topLevelManifestationRefMap.containsKey(topLevelDeliverableUnitRef)) {
					topLevelManifestationMap = topLevelManifestationRefMap.get(topLevelDeliverableUnitRef);
				} else {
					topLevelManifestationMap = new HashMap<Long, String>();
					topLevelManifestationRefMap.put(topLevelDeliverableUnitRef, topLevelManifestationMap);
				}

				Map<Long, String> externalManifestationRefToManifestationRelRefMap = externalTopLevelManifestationRefMap.get(topLevelDeliverableUnitRef);
				for (Long manifestationRelRef : externalManifestationRefToManifestationRelRefMap.keySet()) {
					// Don't overwrite values
					if (!topLevelManifestationMap.containsKey(manifestationRelRef)) {
						topLevelManifestationMap.put(manifestationRelRef, externalManifestationRefToManifestationRelRefMap.get(manifestationRelRef));
					}
				}
			}
		}
	}

	private class DeliverableUnitHandler extends StaxXIPDeliverableUnitHandlerBase {
		@Override
		public TypeDeliverableUnit processNode(TypeDeliverableUnit deliverableUnit) throws Exception {

			String duRef = deliverableUnit.getDeliverableUnitRef();
			deliverableUnitRefs.add(duRef);

			// Just might have the parent (ref) data
			if (deliverableUnit.getParentRef() != null) {
				// Lets a parent that is not itself in the XIP be walked to and redirected through
				// the external map.
				deliverableUnitRefs.add(deliverableUnit.getParentRef());
			}

			// Only new or changed DUs record their parent
			if (deliverableUnit.getStatus() == TypeStatus.NEW || deliverableUnit.getStatus() == TypeStatus.CHANGED) {
				duParents.put(duRef, deliverableUnit.getParentRef());
				if (deliverableUnit.getParentRef() == null) {
					topLevelDeliverableUnitRefs.add(duRef);
				}
			}

			return deliverableUnit;
		}
	}

	private class ManifestationHandler extends StaxXIPManifestationHandlerBase {
		@Override
		public TypeManifestation processNode(TypeManifestation manifestation) throws Exception {

			String deliverableUnitRef = manifestation.getDeliverableUnitRef();
			deliverableUnitRefs.add(deliverableUnitRef);

			// One map per deliverable unit ref
			if (!manifestationRefMap.containsKey(deliverableUnitRef)) {
				manifestationRefMap.put(deliverableUnitRef, new HashMap<Long, String>());
			}

			Map<Long, String> manifestationRelRefToRefMap = manifestationRefMap.get(deliverableUnitRef);
			// A repeated rel ref under the same DU keeps the last manifestation ref read.
			manifestationRelRefToRefMap.put(manifestation.getManifestationRelRef(), manifestation.getManifestationRef());

			return manifestation;
		}
	}

}
