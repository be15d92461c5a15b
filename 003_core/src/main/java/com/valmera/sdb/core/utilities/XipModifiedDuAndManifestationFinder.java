/*
 * Collects the refs of deliverable units and manifestations whose status is anything other than
 * SAME in an XIP file. analyseXip resets the three result sets, then streams the file twice, first
 * feeding each deliverable unit to one inner handler, then each manifestation to another. Both
 * handlers write straight into the shared sets. The getters return null until analyseXip has run,
 * and after a failed parse the sets hold whatever was gathered before the failure.
 */
package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.utilities.staxxiphandler.StaxXIPDeliverableUnitHandlerBase;
import com.valmera.sdb.core.utilities.staxxiphandler.StaxXIPManifestationHandlerBase;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the deliverable units and manifestations in an XIP whose status is not
 * SAME.
 */
public class XipModifiedDuAndManifestationFinder {

	private File xipFile;
	private ErrorWriter errorWriter;
	private String errorCode;

	private Set<String> modifiedDeliverableUnitRefs;
	private Set<String> modifiedManifestationRefs;
	/**
	 * Entries are distinct by DU ref and rel ref only, as set by the equals and hashCode of
	 * ManifestationByRelRef.
	 */
	private Set<ManifestationByRelRef> modifiedManifestationsByRelRef;

	public XipModifiedDuAndManifestationFinder(File xipFile, ErrorWriter errorWriter, String errorCode) {
		this.xipFile = xipFile;
		this.errorWriter = errorWriter;
		this.errorCode = errorCode;
	}

	/**
	 * A failed deliverable unit pass returns false before the manifestation pass runs, leaving
	 * both manifestation sets empty.
	 */
	public boolean analyseXip() {

		// Create the result sets
		modifiedDeliverableUnitRefs = new HashSet<String>();
		modifiedManifestationRefs = new HashSet<String>();
		modifiedManifestationsByRelRef = new HashSet<ManifestationByRelRef>();

		// Parse the deliverable units looking for modified DUs
		StaxXIPDeliverableUnitHandlerBase deliverableUnitHandler = new DeliverableUnitHandler();
		if (!StaxXIPFileParser.parse(xipFile, deliverableUnitHandler, errorWriter, errorCode, "XIP parse error")) {
			return false;
		}

		// Parse the manifestations looking for modified manifestations
		StaxXIPManifestationHandlerBase manifestationHandler = new ManifestationHandler();
		if (!StaxXIPFileParser.parse(xipFile, manifestationHandler, errorWriter, errorCode, "XIP parse error")) {
			return false;
		}
		return true;
	}

	public Set<String> getModifiedDeliverableUnitRefs() {
		return modifiedDeliverableUnitRefs;
	}

	public Set<String> getModifiedManifestationRefs() {
		return modifiedManifestationRefs;
	}

	public Set<ManifestationByRelRef> getModifiedManifestationsByRelRef() {
		return modifiedManifestationsByRelRef;
	}

	private class DeliverableUnitHandler extends StaxXIPDeliverableUnitHandlerBase {
		@Override
		public TypeDeliverableUnit processNode(TypeDeliverableUnit deliverableUnit) throws Exception {

			// A null status also differs from SAME, so such units are counted as modified too.
			if (deliverableUnit.getStatus() != TypeStatus.SAME) {
				modifiedDeliverableUnitRefs.add(deliverableUnit.getDeliverableUnitRef());
			}

			return deliverableUnit;
		}

	}

	private class ManifestationHandler extends StaxXIPManifestationHandlerBase {
		@Override
		public TypeManifestation processNode(TypeManifestation manifestation) throws Exception {

			String deliverableUnitRef = manifestation.getDeliverableUnitRef();

			if (manifestation.getStatus() != TypeStatus.SAME) {
				modifiedManifestationRefs.add(manifestation.getManifestationRef());

				// Because equality ignores the manifestation ref, a later manifestation with the
				// same DU ref and rel ref is not added, and the first one's entry stays in the
				// set.
				modifiedManifestationsByRelRef.add(new ManifestationByRelRef(manifestation.getManifestationRef(), deliverableUnitRef, manifestation.getManifestationRelRef()));
			}

			return manifestation;
		}
	}

	public static class ManifestationByRelRef {

		private String manifestationRef;
		private String deliverableUnitRef;
		private Long manifestationRelRef;

		/**
		 * Builds a lookup key without a manifestation ref; since equals and hashCode use only the
		 * DU ref and rel ref, it matches a full entry held in the set.
		 */
		public ManifestationByRelRef(String deliverableUnitRef, Long manifestationRelRef) {
			this.deliverableUnitRef = deliverableUnitRef;
			this.manifestationRelRef = manifestationRelRef;
		}

		public ManifestationByRelRef(String manifestationRef, String deliverableUnitRef, Long manifestationRelRef) {
			this.manifestationRef = manifestationRef;
			this.deliverableUnitRef = deliverableUnitRef;
			this.manifestationRelRef = manifestationRelRef;
		}

		public String getDeliverableUnitRef() {
			return deliverableUnitRef;
		}

		public Long getManifestationRelRef() {
			return manifestationRelRef;
		}

		public String getManifestationRef() {
			return manifestationRef;
		}

		/**
		 * The manifestation ref is not part of equals or hashCode, so setting it leaves an
		 * element's position in a hash set unchanged.
		 */
		public void setManifestationRef(String manifestationRef) {
			this.manifestationRef = manifestationRef;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ManifestationByRelRef that = (ManifestationByRelRef) o;

			if (deliverableUnitRef != null ? !deliverableUnitRef.equals(that.deliverableUnitRef) : that.deliverableUnitRef != null)
				return false;
			if (manifestationRelRef != null ? !manifestationRelRef.equals(that.manifestationRelRef) : that.manifestationRelRef != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			// Combines only the two fields that equals compares; for example, with both null the
			// result is 31 * 0 + 0 = 0.
			int result = deliverableUnitRef != null ? deliverableUnitRef.hashCode() : 0;
			result = 31 * result + (manifestationRelRef != null ? manifestationRelRef.hashCode() : 0);
			return result;
		}
	}
}
